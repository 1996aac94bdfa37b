/*
 * Runs the screenshot panel of a floating window: the edge button built in init reports drags,
 * scale steps and state changes through a FloatViewListener, and this class answers by sliding
 * switchContentView in from the right or left edge while the root background's alpha follows it.
 * onShow has to run before the scale and state callbacks, since it attaches switchContentView and
 * sets rootWidth. Open animations end by arranging a close ten seconds later on mHandler, and
 * close animations end in resetFloatView. Panel clicks go through the ScreenShotConfig provider.
 */
package com.prirara.module.screenshot.floatview

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirara.module.screenshot.R
import com.prirara.module.screenshot.ScreenShotConfig
import com.prirara.module.screenshot.device.CameraIntents
import com.prirara.module.screenshot.device.DeviceUtils
import com.prirara.module.screenshot.device.FlashLightUtils
import com.prirara.module.screenshot.floatview.base.BaseFloatView
import com.prirara.module.screenshot.service.CropScreenShotService
import com.prirara.module.screenshot.service.LongScreenShotService
import com.prirara.module.screenshot.service.NormalScreenShotService
import com.prirara.module.screenshot.service.RecordScreenShotService

/**
 * 截图主面板
 * 屏幕贴边的滑动小按钮以及主功能面板切换的部分页面
 */
class ScreenshotFloatView(context: Context) : BaseFloatView(context), View.OnClickListener {

    /**
     * Panel width in pixels, copied in onShow from the 232dp window width; it is 0 until the first
     * onShow, and the gesture listener and the left-side animations bound the panel with it.
     */
    internal var rootWidth: Int = 0
    //主功能面板
    var mMainFunction: View? = null
    //小工具箱面板包装
    var mSmallTools: View? = null
    //手电筒按钮
    private var flashlightIcon: ImageView? = null
    //主功能面板切换部分
    internal var switchContentView: View? = null
    //悬浮按钮控制
    @JvmField var gestureController: FloatButtonView? = null

    //小工具箱面板正背切换动画
    private val flipAnim1: ObjectAnimator? by lazy { ObjectAnimator.ofFloat(mSmallTools, "rotationY", 0f, 180f) }
    /**
     * Both lazy animators bind to whatever mSmallTools holds on first access, which happens in
     * onScale after init has set it; flipAnim1 turns the tools from 0 to 180 degrees about Y,
     * flipAnim2 from -180 back to 0.
     */
    private val flipAnim2: ObjectAnimator? by lazy { ObjectAnimator.ofFloat(mSmallTools, "rotationY", -180f, 0f) }


    /**
     * Built once by getWindowParams and edited in place by moveWindow.
     */
    private var windowParams: WindowManager.LayoutParams? = null

    /**
     * Side for which the last flip was requested; it starts false like openedToLeft, so no flip
     * happens until a drag first sets openedToLeft to true.
     */
    private var lastFlipped: Boolean = false
    internal var screenWidth: Int = 0
    internal var screenHeight: Int = 0

    //switchContent区域打开这侧
    private var openedToLeft: Boolean = false
    /**
     * Gates fadeInView: set by onShow, cleared by any state change and by FadeInAnimationListener
     * once the fade starts, so repeated onScale calls do not keep restarting the fade.
     */
    internal var fadeInEnabled: Boolean = false

    init {
        screenWidth = DeviceUtils.getScreenWidth(context)
        screenHeight = DeviceUtils.getScreenHeight(context)

        // The root is added to this view at once, but switchContentView only joins it in onShow,
        // and hide() removes it again.
        mRootView = RelativeLayout(context)
        addView(mRootView)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Inflated against the root only for its layout params; attachToRoot is false, and the
        // params are replaced by MATCH_PARENT just below.
        switchContentView = LayoutInflater.from(context).inflate(R.layout.layout_main_switch_content, mRootView as ViewGroup, false)
        switchContentView!!.layoutParams = lp
        // Stays invisible until the fade-in set off by onScale starts.
        switchContentView!!.visibility = View.INVISIBLE
        switchContentView?.findViewById<View>(R.id.ll_crop_screen_shot)?.setOnClickListener(this)
        switchContentView?.findViewById<View>(R.id.ll_long_screen_shot)?.setOnClickListener(this)
        switchContentView?.findViewById<View>(R.id.ll_normal_screen_shot)?.setOnClickListener(this)
        switchContentView?.findViewById<View>(R.id.ll_gallery)?.setOnClickListener(this)
        switchContentView?.findViewById<View>(R.id.ll_record)?.setOnClickListener(this)
        switchContentView?.findViewById<TextView>(R.id.tv_crop_screen_shot_desc)?.text = ScreenShotConfig.provider?.getMessage(9)
        switchContentView?.findViewById<TextView>(R.id.tv_long_screen_shot_desc)?.text = ScreenShotConfig.provider?.getMessage(10)
        switchContentView?.findViewById<TextView>(R.id.tv_normal_screen_shot_desc)?.text = ScreenShotConfig.provider?.getMessage(11)
        switchContentView?.findViewById<TextView>(R.id.tv_record_desc)?.text = ScreenShotConfig.provider?.getMessage(12)
        switchContentView?.findViewById<ImageView>(R.id.tools_camera)?.setOnClickListener(this)
        flashlightIcon = switchContentView?.findViewById(R.id.tools_flashlight)
        // The icon starts from the torch state read at construction.
        setFlashlightIcon(FlashLightUtils.getInstance().isTorchOn(context))
        flashlightIcon?.setOnClickListener(this)
        switchContentView?.findViewById<ImageView>(R.id.tools_setting)?.setOnClickListener(this)

        mSmallTools = switchContentView?.findViewById(R.id.small_tools)
        mMainFunction = switchContentView?.findViewById(R.id.main_function)

        // gestureController is declared before this block and starts null, so this branch always
        // runs and builds the button with the listener below.
        if (gestureController == null) {
            val listener = object : FloatViewListener {
                override fun onStateChanged(newState: Int) {
                    fadeInEnabled = false
                    when (newState) {
                        2 -> {
                            // The elvis binds tighter than the comparison, so a null view counts
                            // as left = rootWidth. With rootWidth 696 the threshold is 696 / 3 * 2
                            // = 464: a left edge of 500 closes the panel, 300 opens it fully.
                            if (switchContentView?.left ?: rootWidth > rootWidth / 3 * 2) {
                                if (openedToLeft) animateCloseToLeft() else animateCloseToRight()
                            } else {
                                if (openedToLeft) animateOpenOnLeft() else animateOpenOnRight()
                            }
                        }
                        else -> {
                            // Any other state opens the panel on its current side.
                            if (openedToLeft) animateOpenOnLeft() else animateOpenOnRight()
                        }
                    }
                }

                override fun onShow() {
                    fadeInEnabled = true
                    show()
                    //获取root大小
                    switchContentView?.visibility = View.INVISIBLE
                    // A view can have only one parent, so it is taken off any old one before
                    // addView; hide() empties the root, which is why it is re-added on each show.
                    if (switchContentView?.parent != null) {
                        //switchContent是包装
                        (switchContentView?.parent as ViewGroup).removeView(switchContentView)
                    }
                    (mRootView as ViewGroup).addView(switchContentView)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        switchContentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }

                    mRootView?.measure(0, 0)
                    // The root fills the window, which the first show has not laid out yet, so the
                    // width comes from the window's params.
                    rootWidth = getWindowParams().width
                    // Zero width at the right edge, with left and right both at screenWidth, so
                    // later layouts in onScale or the open animation widen it from there.
                    switchContentView?.layout(screenWidth, 0, screenWidth, screenHeight)
                    // A click that reaches the panel itself closes it toward its side.
                    switchContentView?.setOnClickListener { if (openedToLeft) closeToLeft() else closeToRight() }
                }

                override fun onScale(transX: Float) {
                    // A flip is requested only when the side changes; lastFlipped is updated even
                    // when a running flip animator makes this call skip the flip, so that change
                    // is not retried.
                    if (lastFlipped != openedToLeft) {
                        lastFlipped = openedToLeft
                        if (openedToLeft) {
                            if (flipAnim1?.isRunning == false && flipAnim2?.isRunning == false) {
                                // On the left the 48dp gap goes to the main function's end margin;
                                // the right branch below puts it at the start.
                                val lp = mMainFunction?.layoutParams as FrameLayout.LayoutParams
                                lp.marginStart = DeviceUtils.dpToPx(0f)
                                lp.marginEnd = DeviceUtils.dpToPx(48f)
                                mMainFunction?.layoutParams = lp
                                flipAnim1?.start()
                            }
                        } else {
                            if (flipAnim1?.isRunning == false && flipAnim2?.isRunning == false) {
                                val lp = mMainFunction?.layoutParams as FrameLayout.LayoutParams
                                lp.marginEnd = DeviceUtils.dpToPx(0f)
                                lp.marginStart = DeviceUtils.dpToPx(48f)
                                mMainFunction?.layoutParams = lp
                                flipAnim2?.start()
                            }
                        }
                    }

                    if (!openedToLeft) {
                        gestureController?.hideView()
                        // Right side: the left edge sits at rootWidth - transX, so with rootWidth
                        // 696 and transX 200 the panel spans 496 to screenWidth; a transX past
                        // rootWidth leaves the last layout in place.
                        if (transX <= rootWidth) {
                            switchContentView?.layout(rootWidth - transX.toInt(), 0, screenWidth, screenHeight)
                        }
                        fadeInView()
                        setBackgroundAlpha(mRootView, transX.toInt(), screenWidth)
                    } else {
                        gestureController?.hideView()
                        if (Math.abs(transX) <= rootWidth) {
                            // Left side: with rootWidth 696 and transX -200 the left edge is -696
                            // + 200 = -496 and the right edge stays at rootWidth; an |transX| past
                            // rootWidth keeps the last layout.
                            switchContentView?.layout(-rootWidth - transX.toInt(), 0, rootWidth, screenHeight)
                        }
                        fadeInView()
                        setBackgroundAlpha(mRootView, transX.toInt(), screenWidth)
                    }
                }

                override fun onDrag(x: Float, y: Float) {
                    resetFloatView()
                    // The side is chosen from the sign of x while dragging: x > 0 means the panel
                    // later opens on the left.
                    openedToLeft = x > 0
                    // The window follows the drag, its y offset 48dp less than the reported y.
                    moveWindow(x, y - DeviceUtils.dpToPx(48f))
                }
            }
            gestureController = FloatButtonView(context, listener)
        }
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // ACTION_OUTSIDE arrives because getWindowParams sets
                    // FLAG_WATCH_OUTSIDE_TOUCH; a touch outside the window resets the panel, and
                    // the event still goes on to handleTouchEvent.
                    MotionEvent.ACTION_OUTSIDE -> {
                        resetFloatView()
                    }
                }
                return handleTouchEvent(event)
            }
        })
    }

    internal fun setBackgroundAlpha(rootView: View?, transX: Int, screenWidth: Int) {
        // Alpha is |transX| * 306 / screenWidth, capped at 255. With screenWidth 1080, transX 540
        // (or -540 on the left side) gives 153 and transX 900 gives 255.
        var alpha = (Math.abs(transX) * 306.0 / screenWidth.toDouble()).toInt()
        alpha = Math.min(alpha, 0xff)
        try {
            // No root or no background leaves the current alpha untouched.
            if (rootView == null || rootView.background == null) {
                return
            }
            rootView.background.alpha = alpha
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }


    private fun setFlashlightIcon(on: Boolean) {
        if (on) {
            flashlightIcon?.setImageResource(R.drawable.ic_float_flast_light_open)
        } else {
            flashlightIcon?.setImageResource(R.drawable.ic_float_flash_light_off)
        }
    }

    internal fun fadeInView() {
        // Starts the 200ms fade only while fadeInEnabled holds; fillAfter keeps the view fully
        // opaque after it ends.
        if (fadeInEnabled) {
            val anim = AlphaAnimation(0f, 1f)
            anim.duration = 200
            anim.fillAfter = true
            switchContentView?.startAnimation(anim)
            // The listener shows the content and clears fadeInEnabled when the fade starts.
            anim.setAnimationListener(FadeInAnimationListener(this))
        }
    }

    internal fun moveWindow(rawX: Float, rawY: Float) {
        // Offsets are truncated toward zero, so 12.9 becomes 12; before getWindowParams has built
        // the params nothing is written and updateLayout gets null.
        if (windowParams != null) {
            val targetX = rawX.toInt()
            val targetY = rawY.toInt()
            windowParams!!.x = targetX
            windowParams!!.y = targetY
        }
        updateLayout(windowParams)
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // The result of BaseFloatView's onTouchEvent becomes the touch listener's return value.
        return super.onTouchEvent(event)
    }

    /**
     * Screenshot and record actions run only through provider.runWithProjection, so they do nothing
     * while provider is null.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        val provider = ScreenShotConfig.provider
        // The three screenshot branches start their service and log only inside the projection
        // callback, so the log marks a run of that callback, not the click.
        when {
            id == R.id.ll_crop_screen_shot -> {
                provider?.runWithProjection {
                    CropScreenShotService.start(context)
                    ScreenShotConfig.provider?.logEvent(15)
                }
            }
            id == R.id.ll_long_screen_shot -> {
                provider?.runWithProjection {
                    LongScreenShotService.start(context)
                    ScreenShotConfig.provider?.logEvent(17)
                }
            }
            id == R.id.ll_normal_screen_shot -> {
                provider?.runWithProjection {
                    NormalScreenShotService.start(context)
                    ScreenShotConfig.provider?.logEvent(19)
                }
            }
            id == R.id.ll_gallery -> {
                provider?.logEvent(20)
                val intent = provider?.createIntentFor(8)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // activity. hide() runs only when startActivity returns; any exception is
                // swallowed and the panel stays up.
                if (intent !== null) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context.startActivity(intent)
                    hide()
                } catch (e: Exception) {
                }
            }
            id == R.id.ll_record -> {
                // Recording starts only with camera permission; without it permission is asked and
                // the service is not started, though event 13 is logged either way.
                provider?.runWithProjection {
                    // 录屏
                    if (ScreenShotConfig.provider?.hasPermission(context, android.Manifest.permission.CAMERA) == true) {
                        RecordScreenShotService.start(context)
                    } else {
                        ScreenShotConfig.provider?.requestPermission(context, android.Manifest.permission.CAMERA)
                    }
                    ScreenShotConfig.provider?.logEvent(13)
                }
            }
            id == R.id.tools_setting -> {
                provider?.logEvent(27)
                val intent = provider?.createIntentFor(23)
                if (intent !== null) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context.startActivity(intent)
                    hide()
                } catch (e: Exception) {
                }
            }
            id == R.id.tools_flashlight -> {
                provider?.logEvent(26)
                // Only an explicit false asks for permission; with a null provider the comparison
                // is false and the torch is toggled as if allowed.
                if (provider?.hasPermission(context, android.Manifest.permission.CAMERA) == false) {
                    provider?.requestPermission(context, android.Manifest.permission.CAMERA)
                } else {
                    val instance = FlashLightUtils.getInstance()
                    if (!instance.isTorchOn(context)) {
                        // Turning on waits 20ms on mHandler, then opens the camera and sets torch
                        // mode; the icon turns on even when setting the mode throws.
                        mHandler?.postDelayed({
                            instance.openFlashCamera(context)
                            try {
                                val parameters = instance.camera?.parameters
                                parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                                instance.camera?.parameters = parameters
                                instance.camera?.startPreview()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            setFlashlightIcon(true)
                        }, 20)
                    } else {
                        try {
                            // Turning off sets flash off, releases the camera and drops the
                            // reference; the icon turns off even if this throws.
                            val parameters = instance.camera?.parameters
                            parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                            instance.camera?.parameters = parameters
                            instance.camera?.release()
                            instance.camera = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        setFlashlightIcon(false)
                    }
                }
            }
            id == R.id.tools_camera -> {
                provider?.logEvent(25)
                if (provider?.hasPermission(context, android.Manifest.permission.CAMERA) == false) {
                    provider?.requestPermission(context, android.Manifest.permission.CAMERA)
                } else {
                    CameraIntents.launchImageCapture(context)
                }
                // The panel closes toward its side whether or not the capture was launched.
                if (openedToLeft) animateCloseToLeft() else animateCloseToRight()
            }
        }
    }

    override fun getWindowParams(): WindowManager.LayoutParams {
        // Built on first call and reused, so moveWindow's changes to x and y persist in the same
        // object. The window is 232dp square, which onShow copies into rootWidth, and sits 76dp up
        // from the bottom under BOTTOM|END gravity.
        if (windowParams == null) {
            windowParams = WindowManager.LayoutParams()
            windowParams!!.packageName = context.packageName
            val mWindowW = DeviceUtils.dpToPx(context, 232f)
            val mWindowH = DeviceUtils.dpToPx(context, 232f)
            windowParams!!.width = mWindowW
            windowParams!!.height = mWindowH
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
            // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE for the touch
            // listener.
            windowParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            windowParams!!.type = windowManagerType
            windowParams!!.format = PixelFormat.TRANSPARENT
            windowParams!!.gravity = Gravity.BOTTOM or Gravity.END
            windowParams!!.y = DeviceUtils.dpToPx(context, 76f)
        }
        return windowParams!!
    }

    fun showFloatButton() {
        // Pauses the button before showing it, the same pair resetFloatView uses after hiding the
        // panel.
        gestureController?.pause()
        gestureController?.showView()
    }

    /** Closes the panel and hides the floating button until showFloatButton shows it again. */
    fun hidePanelAndButton() {
        hide()
        gestureController?.pause()
    }

    /**
     * Ends the open and close paths: hide() empties the root and releases the button controller,
     * then the button is paused and shown again. Both close animations end here, and so do drags
     * and outside touches.
     */
    fun resetFloatView() {
        //回收整个动作流程
        hide()
        gestureController?.pause()
        gestureController?.showView()
    }

    private fun animateCloseToLeft() {
        val finalX = switchContentView?.left?:0
        val newLeft = Math.abs(finalX)
        // Runs from |left| to rootWidth, with the duration scaled by the distance left to
        // screenWidth: with screenWidth 1080 and left -300, (1080 - 300) * 500 / 1080 = 361ms.
        val closeAnc = ValueAnimator.ofInt(newLeft, rootWidth).setDuration(((screenWidth - newLeft) * 500 / screenWidth).toLong())
        closeAnc.interpolator = DecelerateInterpolator()
        closeAnc.addUpdateListener { animation ->
            val curValue = animation.animatedValue as Int
            // Each frame puts the left edge at -value while the right edge stays at rootWidth, and
            // the alpha follows the width that gives.
            if (switchContentView != null) switchContentView!!.layout(-curValue, 0, rootWidth, screenHeight)
            setBackgroundAlpha(mRootView, switchContentView?.width ?: 0, screenWidth)
        }
        closeAnc.addListener(CloseToLeftEndListener(this))
        closeAnc.start()
    }

    override fun hide() {
        // Besides the base hide, the root is emptied, which detaches switchContentView until the
        // next onShow, and the button controller is released.
        super.hide()
        if (mRootView != null) {
            (mRootView as ViewGroup).removeAllViews()
        }
        gestureController?.release()
    }

    override fun onBackPressed(): Boolean {
        // The close animation starts before the base handling, whose result is returned as is.
        if (openedToLeft) animateCloseToLeft() else animateCloseToRight()
        return super.onBackPressed()
    }

    override fun onHomeKeyPressed(): Boolean {
        if (openedToLeft) animateCloseToLeft() else animateCloseToRight()
        return super.onHomeKeyPressed()
    }

    private fun animateCloseToRight() {
        val finalX = switchContentView?.left ?: 0
        // Runs from the current left edge to screenWidth; with screenWidth 1080, left 0 takes
        // 500ms and left 540 takes (1080 - 540) * 500 / 1080 = 250ms. SlideUpdateListener lays out
        // each frame and CloseToRightEndListener resets the view at the end.
        val closeAnc = ValueAnimator.ofInt(finalX, screenWidth).setDuration(((screenWidth - finalX) * 500 / screenWidth).toLong())
        closeAnc.interpolator = DecelerateInterpolator()
        closeAnc.addUpdateListener(SlideUpdateListener(this))
        closeAnc.addListener(CloseToRightEndListener(this))
        closeAnc.start()
    }

    /**
     * Entry point for DelayedHideTask and the panel click; it always closes toward the right.
     */
    internal fun closeToRight() {
        animateCloseToRight()
    }

    /**
     * Entry point for HideAfterDelayListener and the panel click on the left side.
     */
    internal fun closeToLeft() {
        animateCloseToLeft()
    }

    internal fun animateOpenOnLeft() {
        val finalX = switchContentView?.left ?: 0
        val newLeft = Math.abs(finalX)
        // Runs from |left| to 0 with the duration proportional to the distance, so left -540 on a
        // 1080 screen gives 540 * 500 / 1080 = 250ms, and a left of 0 gives 0ms.
        val returnAnc = ValueAnimator.ofInt(newLeft, 0).setDuration((newLeft * 500 / screenWidth).toLong())
        returnAnc.interpolator = AccelerateDecelerateInterpolator()
        returnAnc.addUpdateListener(LeftEdgeUpdateListener(this))
        // At the end HideAfterDelayListener posts closeToLeft ten seconds later, without clearing
        // other pending callbacks.
        returnAnc.addListener(HideAfterDelayListener(this))
        // The small tools show only when isSmallToolsEnabled() returns true.
        if (ScreenShotConfig.provider?.isSmallToolsEnabled() != true) {
            mSmallTools?.visibility = View.GONE
        } else {
            mSmallTools?.visibility = View.VISIBLE
            ScreenShotConfig.provider?.logEvent(24)
        }
        // Event 3 is logged on every open, event 24 only when the small tools are shown.
        ScreenShotConfig.provider?.logEvent(3)
        returnAnc.start()
    }

    internal fun animateOpenOnRight() {
        val finalX = switchContentView?.left ?: 0
        // Runs from the current left edge to 0: from the zero-width layout onShow sets, left is
        // screenWidth, so a 1080 screen gives 500ms, and left 216 gives 100ms.
        val returnAnc = ValueAnimator.ofInt(finalX, 0).setDuration((finalX * 500 / screenWidth).toLong())
        returnAnc.interpolator = AccelerateDecelerateInterpolator()
        returnAnc.addUpdateListener(RightEdgeUpdateListener(this))
        // At the end ScheduleAutoHideListener calls scheduleAutoHide.
        returnAnc.addListener(ScheduleAutoHideListener(this))
        // Small tools visibility and logging match animateOpenOnLeft.
        if (ScreenShotConfig.provider?.isSmallToolsEnabled() != true) {
            mSmallTools?.visibility = View.GONE
        } else {
            mSmallTools?.visibility = View.VISIBLE
            ScreenShotConfig.provider?.logEvent(24)
        }
        ScreenShotConfig.provider?.logEvent(3)
        returnAnc.start()
    }

    internal fun scheduleAutoHide() {
        // removeCallbacksAndMessages(null) drops every pending post on mHandler, not only an
        // earlier hide task, so a pending flashlight turn-on or left-side close is cancelled too;
        // then a new DelayedHideTask closes the panel to the right after 10s.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.postDelayed(DelayedHideTask(this), 10000)
    }
}
