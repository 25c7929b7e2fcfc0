/*
 * Adapts a SettingsObserver so it can be registered as an androidx lifecycle Observer: each value
 * given to onChanged is passed straight to the wrapped function's invoke, and getFunctionDelegate
 * exposes that same function.
 */
package com.ixtebex.settings.ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.FunctionAdapter;

import kotlin.jvm.internal.FunctionBase;

import settingsbase.SettingsObserver;

public final class DelegatingObserver implements Observer, FunctionAdapter {

    public final SettingsObserver function;

    public DelegatingObserver(SettingsObserver settingsObserver) {
        this.function = settingsObserver;
    }

    @Override
    public final FunctionBase<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters around an equal function
     * match in equals-based lookups such as observer removal.
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
