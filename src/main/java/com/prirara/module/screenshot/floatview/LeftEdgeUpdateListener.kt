/*
 * Drives animateOpenOnLeft: each frame lays switchContentView out from -value to rootWidth, so its
 * width is rootWidth + value, and the background alpha follows that width as value falls to 0.
 */
package com.prirara.module.screenshot.floatview

import android.animation.ValueAnimator

internal class LeftEdgeUpdateListener(private val floatView: ScreenshotFloatView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (floatView.switchContentView != null) {
            floatView.switchContentView!!.layout(-value, 0, floatView.rootWidth, floatView.screenHeight)
        }

        floatView.setBackgroundAlpha(floatView.mRootView, floatView.switchContentView?.width ?: 0, floatView.screenWidth)
    }
}
