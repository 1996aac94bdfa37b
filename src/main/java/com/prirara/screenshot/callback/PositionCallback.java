/*
 * Single-method listener that is handed an int position by its caller.
 */
package com.prirara.screenshot.callback;

public interface PositionCallback {
    public void onPosition(int position);
}
