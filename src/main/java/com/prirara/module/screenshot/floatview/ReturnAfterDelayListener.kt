package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * When the right-side return ends, it restarts the ten-second auto-hide timer.
 */
class ReturnAfterDelayListener(private val floatView: ScreenshotFloatView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        floatView.scheduleAutoHide()
    }
}
