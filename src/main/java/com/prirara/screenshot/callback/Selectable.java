/*
 * Empty marker interface; implementing it only tags a type.
 */
package com.prirara.screenshot.callback;

public interface Selectable {
}
