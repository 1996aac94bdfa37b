/*
 * A one-argument callback, used by IRequest for granted and denied permission lists.
 */
package com.prirara.module.permission.keep;

public interface Action<T> {
    void onAction(T data);
}
