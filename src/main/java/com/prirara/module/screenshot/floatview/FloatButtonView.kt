/*
 * Shows a floating switch button in its own window and turns touches on it into listener
 * callbacks. The touch listener passes every event to a GestureDetector, whose listener sets the
 * dragging and dragMode flags that ACTION_UP then reads. A tap reports state 0, and a swipe
 * without a long press reports horizontal offsets through onScale and then state 2. A long press
 * enters drag mode and expands the button into the rabbit and windmill animation. In drag mode the
 * window follows the finger, flips when its centre crosses the screen middle, and on release snaps
 * to a side edge and collapses. Window x and y count from the right and bottom edges because of
 * the END|BOTTOM gravity.
 */
package com.prirara.module.screenshot.floatview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.drawable.AnimationDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.prirara.module.screenshot.R
import com.prirara.module.screenshot.device.DeviceUtils
import com.prirara.module.screenshot.floatview.base.BaseFloatView
import kotlin.math.abs

/**
 * 主开关浮窗
 */
class FloatButtonView(context: Context, @JvmField var listener: FloatViewListener?) :
    BaseFloatView(context) {

    private var layoutParams: WindowManager.LayoutParams? = null
    private var lastEventX = 0f  //最后滑动的坐标x
    private var lastEventY = 0f
    private var prevEventX = 0f
    private var prevEventY = 0f
    /**
     * dragging is set on every move and cleared by a tap or long press, while dragMode is set only
     * by a long press; both are reset on each ACTION_DOWN.
     */
    private var dragging = false
    private var dragMode = false
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    /**
     * Window offset captured at ACTION_DOWN and used as the base for drag moves; the initial 124dp
     * matches the y set in getWindowParams.
     */
    private var windowX = 0
    private var windowY = 0
    private var flipped = false
    private var portrait = true
    /**
     * Spins the windmill one full turn every 500 ms around its centre until collapse clears it.
     */
    private val rotateAnim by lazy {
        RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            fillAfter = true
            duration = 500
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
    }
    private var touchView: View? = null
    private var iconView: ImageView? = null
    private var rabbitView: ImageView? = null
    private var windmillView: ImageView? = null
    private var rabbitAnim: AnimationDrawable? = null
    private var gestureDetector: GestureDetector? = null
    private var flipForwardAnim: ObjectAnimator? = null
    private var flipBackAnim: ObjectAnimator? = null
    /**
     * Both widths are read once at construction, and screenWidth switches between them when the
     * orientation changes, with the screen height serving as the landscape width.
     */
    private val portraitWidth = DeviceUtils.getScreenWidth(context)
    private val landscapeWidth = DeviceUtils.getScreenHeight(context)
    private var screenWidth = portraitWidth
    /**
     * Side of the window centre as last judged by moveWindowTo; it picks the flip direction and
     * the snap edge.
     */
    private var onLeftHalf = false
    private var lastMoveTime: Long = System.currentTimeMillis()

    init {
        windowY = DeviceUtils.dpToPx(context, 124f)
        inflateLayout(R.layout.layout_main_switch_button)
        touchView = mRootView?.findViewById(R.id.touch_view)
        iconView = mRootView?.findViewById(R.id.iv_icon)
        rabbitView = mRootView?.findViewById(R.id.iv_rabbit)
        windmillView = mRootView?.findViewById(R.id.iv_windmill)
        // The cast requires the rabbit image's background to be an AnimationDrawable, or
        // construction throws.
        rabbitAnim = rabbitView?.background as AnimationDrawable
        gestureDetector = GestureDetector(context, GestureListener(listener))
        setOnTouchListener(object : OnTouchListener {
            // Returns true for every event, so the view keeps the whole gesture and the detector
            // sees each event from down to up.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        windowX = layoutParams?.x ?: 0
                        windowY = layoutParams?.y ?: 0
                        touchDownRawX = event.rawX
                        touchDownRawY = event.rawY
                        dragging = false
                        dragMode = false
                        gestureDetector?.onTouchEvent(event)
                        listener?.onShow()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        dragging = true
                        gestureDetector?.onTouchEvent(event)
                        if (dragMode) {
                            // Subtracts because offsets grow leftward and upward: with windowX 100
                            // and a down at rawX 500, a finger at rawX 450 gives moveX 150, which
                            // places the window 50 px further left.
                            val moveX: Float = touchDownRawX - event.rawX + windowX
                            val moveY: Float = touchDownRawY - event.rawY + windowY
                            moveWindowTo(moveX, moveY)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The detector runs first so that onSingleTapUp can clear dragging before
                        // the checks below; a finger that moved without a long press still has
                        // dragging set and reports state 2.
                        gestureDetector?.onTouchEvent(event)
                        if (dragMode) {
                            updateWindowX(getSnapTargetX().toFloat())
                            touchDownRawX = 0f
                            touchDownRawY = 0f
                            listener?.onDrag(
                                layoutParams?.x?.toFloat() ?: 0f,
                                layoutParams?.y?.toFloat() ?: 0f
                            )
                            collapse()
                        } else if (dragging) {
                            listener?.onStateChanged(2)
                        }
                    }
                }
                return true
            }
        })
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val orientation = resources.configuration.orientation
                val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
                if (isPortrait != portrait) {
                    portrait = isPortrait
                    screenWidth = if (portrait) portraitWidth else landscapeWidth
                    // An x of 0 means the button is flush right, so it is left alone; any other
                    // offset is treated as docked left and moved out to the new width.
                    if ((layoutParams?.x ?: 0) > 0) {
                        updateWindowX(screenWidth.toFloat())
                    }
                }
            }
        })
        flipForwardAnim = ObjectAnimator.ofFloat(mRootView, "rotationY", 0f, 180f)
        flipForwardAnim?.apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    flipped = false
                }
            })
            duration = 50
        }

        // Turns from -180 back to 0 with an overshoot and plays when the window returns to the
        // right half.
        flipBackAnim = ObjectAnimator.ofFloat(mRootView, "rotationY", -180f, 0f)
        flipBackAnim?.apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    flipped = true
                    super.onAnimationEnd(animation)
                }
            })
            duration = 50
            interpolator = OvershootInterpolator(2f)
        }
    }

    /**
     * Builds the params once and returns the same instance afterwards, so position and size
     * changes made by the drag code persist.
     */
    override fun getWindowParams(): WindowManager.LayoutParams = if (null != layoutParams) {
        layoutParams!!
    } else {
        layoutParams = WindowManager.LayoutParams().apply {
            packageName = context.packageName
            width = DeviceUtils.dpToPx(context, 24f)
            height = DeviceUtils.dpToPx(150f)
            flags =
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不可获取焦点
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN //可放到状态栏之外
                        or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)
            type = windowManagerType
            format = PixelFormat.RGBA_8888
            gravity = Gravity.END or Gravity.BOTTOM
            y = DeviceUtils.dpToPx(context, 124f)
        }
        layoutParams!!
    }

    override fun hideView() {
        if (mRootView?.visibility == View.VISIBLE) {
            mRootView?.visibility = View.GONE
        }
    }

    override fun showView() {
        if (mRootView?.visibility != View.VISIBLE) {
            mRootView?.visibility = View.VISIBLE
        }
    }

    /**
     * Expands the button for drag mode by swapping the icon for the rabbit and windmill, widening
     * the window from 24dp to 80dp and starting both animations; collapse undoes each step.
     */
    private fun showRabbit() {
        iconView?.visibility = View.GONE
        rabbitView?.visibility = View.VISIBLE
        windmillView?.visibility = View.VISIBLE
        layoutParams?.width = DeviceUtils.dpToPx(80f)
        layoutParams?.height = DeviceUtils.dpToPx(150f)
        updateLayout(layoutParams)
        windmillView?.startAnimation(rotateAnim)
        rabbitAnim?.start()
    }

    private fun moveWindowTo(x: Float, y: Float) {
        layoutParams?.apply {
            this.x = x.toInt()
            this.y = y.toInt()
            if (System.currentTimeMillis() - lastMoveTime > 50) {
                // x is measured from the right edge, so a centre more than half a screen from the
                // right lies on the left half: with screenWidth 1080, width 80 and x 600, 640 >
                // 540 gives true.
                val centreOnLeftHalf = this.x + (layoutParams?.width ?: 0) / 2 > screenWidth / 2
                if (onLeftHalf != centreOnLeftHalf) {
                    // Crossing into the left half plays the forward flip, and crossing back to the
                    // right plays the reverse flip.
                    if (!onLeftHalf) {
                        // A flip is skipped while either flip is running, but onLeftHalf is still
                        // updated below.
                        if (flipForwardAnim?.isRunning == false && flipBackAnim?.isRunning == false) {
                            flipForwardAnim?.start()
                        }
                    } else {
                        if (flipForwardAnim?.isRunning == false && flipBackAnim?.isRunning == false) {
                            flipBackAnim?.start()
                        }
                    }
                    onLeftHalf = centreOnLeftHalf
                }
                lastMoveTime = System.currentTimeMillis()
            }
        }
        updateLayout(layoutParams)
    }

    private fun updateWindowX(x: Float) {
        layoutParams?.x = x.toInt()
        updateLayout(layoutParams)
    }

    /**
     * On the right half the window snaps to x 0, flush right; on the left half it snaps to x =
     * screenWidth, the far left as counted from the right edge.
     */
    private fun getSnapTargetX(): Int =
        if (!onLeftHalf) 0 else screenWidth

    private fun collapse() {
        iconView?.visibility = View.VISIBLE
        rabbitView?.visibility = View.GONE
        windmillView?.visibility = View.GONE
        layoutParams?.width = DeviceUtils.dpToPx(24f)
        updateLayout(layoutParams)
        windmillView?.clearAnimation()
        rabbitAnim?.stop()
    }

    inner class GestureListener(private val callback: FloatViewListener?) :
        GestureDetector.SimpleOnGestureListener() {
        /**
         * Clears dragging so the following ACTION_UP does not also report state 2; a tap therefore
         * yields onScale(1f) and then state 0.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            dragging = false
            listener?.onScale(1f)
            listener?.onStateChanged(0)
            return super.onSingleTapUp(e)
        }

        /**
         * This is the only path into dragMode; from here ACTION_MOVE moves the window and
         * ACTION_UP snaps and collapses it.
         */
        override fun onLongPress(e: MotionEvent) {
            dragging = false
            dragMode = true
            showRabbit()
        }

        /**
         * The offset is measured from the down event, not from the previous move: going from e1.x
         * 10 to e2.x 40 gives onScale(-30), going from 40 to 10 gives onScale(30), and no net
         * offset calls nothing.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val absOffset = abs((e2.x - e1.x))
            lastEventX = e2.x
            lastEventY = e2.y //暂存最后的坐标
            // The check uses the callback given at construction, but the call goes to the current
            // listener field.
            if (e2.x - e1.x > 0 && callback != null) { //向右滑动
                listener?.onScale(-absOffset)
            } else if (e2.x - e1.x < 0 && callback != null) {
                listener?.onScale(absOffset)
            }
            prevEventX = lastEventX
            prevEventY = lastEventY
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }
}
