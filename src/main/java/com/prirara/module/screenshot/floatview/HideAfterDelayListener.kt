/*
 * When the open-on-left animation ends, it posts closeToLeft on the float view's handler ten
 * seconds later; nothing is posted while mHandler is null.
 */
package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class HideAfterDelayListener(private val floatView: ScreenshotFloatView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        floatView.mHandler?.postDelayed({ floatView.closeToLeft() }, 10 * 1000L)
    }
}
