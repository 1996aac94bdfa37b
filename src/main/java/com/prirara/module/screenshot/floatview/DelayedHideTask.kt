/*
 * Runnable that scheduleAutoHide posts to slide the panel closed toward the right.
 */
package com.prirara.module.screenshot.floatview

internal class DelayedHideTask(private val floatView: ScreenshotFloatView) : Runnable {

    override fun run() {
        floatView.closeToRight()
    }
}
