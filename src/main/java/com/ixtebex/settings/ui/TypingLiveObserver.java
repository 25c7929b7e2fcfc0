package com.ixtebex.settings.ui;

import androidx.lifecycle.Observer;

import callbacks.TypingSettingsCallback;

import kotlin.jvm.internal.FunctionAdapter;

import kotlin.Function;

/**
 * Adapts a TypingSettingsCallback to Observer. Equality and hash code follow the wrapped callback,
 * not this wrapper.
 */
public final class TypingLiveObserver implements Observer, FunctionAdapter {

    public final TypingSettingsCallback delegate;

    public TypingLiveObserver(TypingSettingsCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return delegate;
    }

    @Override
    public final void onChanged(Object obj) {
        delegate.invoke(obj);
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal function compares equal. So two
     * wrappers around one callback match each other in equality-based lookups.
     */
    @Override
    public final boolean equals(Object that) {
        if (!(that instanceof Observer) || !(that instanceof FunctionAdapter)) {
            return false;
        }
        return delegate.equals(((FunctionAdapter) that).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }
}
