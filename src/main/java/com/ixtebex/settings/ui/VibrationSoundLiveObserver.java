package com.ixtebex.settings.ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.FunctionAdapter;

import kotlin.Function;

import screens.VibrationSoundSettingsCallback;

/**
 * Adapts a VibrationSoundSettingsCallback to Observer. Equality and hash code follow the wrapped
 * callback, not this wrapper.
 */
public final class VibrationSoundLiveObserver implements Observer, FunctionAdapter {

    public final VibrationSoundSettingsCallback delegate;

    public VibrationSoundLiveObserver(VibrationSoundSettingsCallback delegate) {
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
     * wrappers around one callback match in equality-based lookups.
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
