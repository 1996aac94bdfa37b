package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Ends a close to the left by resetting the float view.
 */
class CloseToLeftEndListener(private val floatView: ScreenshotFloatView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        floatView.resetFloatView()
    }
}
