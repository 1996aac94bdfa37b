/*
 * Receives the permission list together with a RequestExecutor for the handler to call.
 */
package com.prirara.module.permission.keep;

public interface RationaleAction<T> {
    void action(T data, RequestExecutor executor);
}
