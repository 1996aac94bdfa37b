/*
 * Drives animateOpenOnRight: each frame lays switchContentView out from value to screenWidth, so
 * the panel widens as value falls to 0, and the background alpha follows that width; a full 1080
 * width on a 1080 screen gives 306, capped to 255.
 */
package com.prirara.module.screenshot.floatview

import android.animation.ValueAnimator

internal class RightEdgeUpdateListener(private val floatView: ScreenshotFloatView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (floatView.switchContentView != null) {
            floatView.switchContentView!!.layout(value, 0, floatView.screenWidth, floatView.screenHeight)
        }
        floatView.setBackgroundAlpha(floatView.mRootView, floatView.switchContentView?.width
                ?: 0, floatView.screenWidth)
    }
}
