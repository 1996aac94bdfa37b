/*
 * Adapts Action to a denial callback, passing neverAskAgain as true whenever the one-argument form
 * is called.
 */
package com.prirara.module.permission.keep;

public abstract class DeniedAction<T> implements Action<T> {
    @Override
    public void onAction(T data) {
        onAction(data, true);
    }

    public abstract void onAction(T data, boolean neverAskAgain);
}
