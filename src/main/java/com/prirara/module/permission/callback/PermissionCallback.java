/*
 * A single notification fired when a permission pass ends, carrying no result.
 */
package com.prirara.module.permission.callback;

public interface PermissionCallback {
    void onComplete();
}
