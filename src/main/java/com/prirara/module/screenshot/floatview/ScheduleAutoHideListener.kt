package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * When the panel has opened on the right, it restarts the ten-second auto-hide timer.
 */
class ScheduleAutoHideListener(private val floatView: ScreenshotFloatView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        floatView.scheduleAutoHide()
    }
}
