package com.prirara.module.screenshot.floatview

import android.animation.ValueAnimator

/**
 * Drives the close to the right; the right edge stays at screenWidth while the left edge moves
 * toward it, narrowing the panel.
 */
internal class SlideUpdateListener(private val floatView: ScreenshotFloatView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (floatView.switchContentView != null) {
            floatView.switchContentView!!.layout(value, 0, floatView.screenWidth, floatView.screenHeight)
        }
        floatView.setBackgroundAlpha(floatView.mRootView, floatView.switchContentView?.width
                ?: 0, floatView.screenWidth)
    }
}
