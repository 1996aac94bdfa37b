/*
 * A full-screen floating overlay that counts down from 3 and then starts screen recording. The
 * constructor inflates the layout, finds the number text and prepares a 500 ms scale-up animation.
 * show() displays the window and starts the CountdownTimer. The timer's callback updates the
 * number and replays the animation while the remaining count is positive. When the count reaches
 * 0, the callback hides the overlay and calls RecordScreenShotService.startRecording on the
 * service instance. hide() puts the label back to 3 so the overlay can be shown again.
 * getWindowParams makes the window cover the screen without taking focus or touches.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.prirara.module.screenshot.device.CountdownTimer;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.service.RecordScreenShotService;

/**
 * 倒计时视图
 * 该类用于显示倒计时组件，负责处理倒计时、动画效果以及窗口显示/隐藏逻辑。
 * 继承自 BaseFloatView 类
 */
public final class CountDownView extends BaseFloatView {

    /**
     * Null when the inflated layout has no tv_current_time; every use checks for null.
     */
    private TextView countdownText; // 倒计时显示的文字

    /**
     * show() starts this with a count of 3; its callback drives both the label and the start of
     * recording.
     */
    private final CountdownTimer timer = new CountdownTimer(); // 倒计时计时器

    private final ScaleAnimation scaleAnimation; // 缩放动画

    /**
     * 构造函数，初始化倒计时视图
     */
    public CountDownView(Context context) {
        super(context);
        inflateLayout(com.prirara.module.screenshot.R.layout.layout_count_down);
        View rootView = getMRootView();
        countdownText = rootView != null ? rootView.findViewById(com.prirara.module.screenshot.R.id.tv_current_time) : null;
        setCanBack(true);
        // The text scales from 30% to full size around its own centre over 500 ms. The same
        // animation instance is replayed on every tick.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(500);
        this.scaleAnimation = scaleAnimation;
        TextView textView = countdownText;
        if (textView != null) {
            // The animation also plays once during construction, before any countdown text is set.
            textView.startAnimation(scaleAnimation);
        }
        View rootView2 = getMRootView();
        if (rootView2 != null) {
            rootView2.setBackgroundResource(com.prirara.module.screenshot.R.drawable.count_down_bg);
        }
    }

    /**
     * 获取窗口参数
     * 返回用于窗口显示的布局参数
     */
    @Override
    public final WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window is full size, not focusable and FLAG_NOT_TOUCHABLE, so it covers the display
        // while touches reach whatever lies beneath it.
        layoutParams.type = getWindowManagerType(); // 窗口类型
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    /**
     * 显示窗口
     * <p>
     * 在父类方法的基础上，启动倒计时，并在倒计时结束后执行后续操作。
     */
    @Override
    public final void show() {
        super.show();
        if (timer != null) {
            // The callback receives two Long values and uses only the second, the remaining count.
            // While that count is above 0 it is shown and the animation is replayed; for example,
            // 2 shows "2". At 0 the view hides and recording starts.
            timer.startCountdown(3L, new Function2<Long, Long, Unit>() {
                @Override
                public final Unit invoke(Long ticksBoxed, Long remainingBoxed) {
                    long ticks = ticksBoxed;
                    long remaining = remainingBoxed;
                    if (remaining > 0L) {
                        TextView countdownText = CountDownView.this.countdownText;
                        if (countdownText != null) {
                            countdownText.setText(String.valueOf(remaining));
                        }
                        TextView countdownText2 = CountDownView.this.countdownText;
                        if (countdownText2 != null) {
                            countdownText2.startAnimation(scaleAnimation);
                        }
                    } else {
                        // hide() runs first and also resets the label to 3, so the next show()
                        // starts from the same text.
                        hide();
                        RecordScreenShotService.startRecording(RecordScreenShotService.Companion.getInstance());
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * 隐藏窗口
     * <p>
     * 在父类方法的基础上，重置倒计时显示。
     */
    @Override
    public final void hide() {
        super.hide();
        TextView textView = countdownText;
        if (textView != null) {
            // "3" matches the count passed to startCountdown in show().
            textView.setText("3");
        }
    }
}
