/*
 * When the fade-in started by fadeInView begins, it makes switchContentView visible and clears
 * fadeInEnabled, so later fadeInView calls start no new fade; the end and repeat callbacks do
 * nothing.
 */
package com.prirara.module.screenshot.floatview

import android.view.View
import android.view.animation.Animation

class FadeInAnimationListener(private val floatView: ScreenshotFloatView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        if (floatView.switchContentView != null) {
            floatView.switchContentView?.visibility = View.VISIBLE
        }
        floatView.fadeInEnabled = false
    }

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
