package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Ends a close to the right by resetting the float view; listener is always null, so only the reset runs.
 */
class CloseToRightEndListener(private val floatView: ScreenshotFloatView) : AnimatorListenerAdapter() {
    private val listener: AnimatorListenerAdapter? = null

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        floatView.resetFloatView()
        if (listener != null) {
            listener.onAnimationEnd(animation)
            return
        } else {
            return
        }
    }
}
