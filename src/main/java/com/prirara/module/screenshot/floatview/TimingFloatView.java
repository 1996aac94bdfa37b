/*
 * Floating timer overlay for screen recording. Once shown, it runs a CountdownTimer and writes
 * each tick's remaining milliseconds into the time text and into duration. Touches go to
 * onTouchEvent, which snaps the window to the nearest screen edge after a drag. It then hands the
 * event to a GestureDetector whose listener drags the window on scroll and stops recording on a
 * single tap. The window position lives in the params built by getWindowParams, so moveWindow has
 * an effect only after show has added the window.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.Unit;
import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.device.CountdownTimer;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.service.RecordScreenShotService;

public final class TimingFloatView extends BaseFloatView {

    private final int screenWidth;
    private final int screenHeight;

    /**
     * Touch point inside the view at the last down, in view coordinates; onScroll subtracts it
     * from the raw finger position so the grabbed point stays under the finger.
     */
    private float downX, downY;

    /**
     * Start position of the window: x offset equal to the screen width and y offset at half the
     * screen height, e.g. (1080, 960) on a 1080 x 1920 screen.
     */
    private final int initialX;
    private final int initialY;

    private GestureDetector gestureDetector;
    /**
     * Set to false by onDown and to true by onScroll; onTouchEvent snaps to an edge on ACTION_UP
     * only when it is true.
     */
    private boolean scrolled;

    private TextView timeView;

    /**
     * Built by getWindowParams and kept so moveWindow can change x and y in place; null until
     * then.
     */
    private WindowManager.LayoutParams layoutParams;

    private CountdownTimer timer;
    /**
     * Last milliseconds-until-finished value from the timer, read through getDuration.
     */
    private long duration;

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scrolled = false;
            downX = e != null ? e.getX() : 0;
            downY = e != null ? e.getY() : 0;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            stopRecording(TimingFloatView.this);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolled = true;
            // Window x that keeps the grabbed point under the finger, e.g. raw x 500 with downX 20
            // gives 480; both axes are then clamped to 0..screen size.
            int moveX = (int) (e2.getRawX() - downX);
            int moveY = (int) (e2.getRawY() - downY);

            if (moveX <= 0) {
                moveX = 0;
            }

            if (moveX > screenWidth) {
                moveX = screenWidth;
            }

            if (moveY <= 0) {
                moveY = 0;
            }

            if (moveY > screenHeight) {
                moveY = screenHeight;
            }

            moveWindow(moveX, moveY);

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public TimingFloatView(Context context) {
        super(context);

        inflateLayout(R.layout.layout_timing);

        View rootView = getMRootView();
        timeView = rootView != null ? rootView.findViewById(R.id.tv_time) : null;
        setCanBack(true);

        timer = new CountdownTimer();

        gestureDetector = new GestureDetector(context, new GestureListener());

        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);

        initialX = screenWidth;
        initialY = screenHeight / 2;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowManagerType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = initialX;
        layoutParams.y = initialY;

        return layoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a drag is handled here; the same event still goes to the gesture
        // detector below.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (scrolled) {
                float x = event.getRawX();
                float y = event.getRawY();

                // After a drag, snap the window to the nearest screen edge
                Point result = new Point();
                // Each quadrant compares the finger's distance to its two nearest edges and keeps
                // the nearer one: on 1080 x 1920, a release at (900, 300) is 180 px from the right
                // edge and 300 px from the top, so it snaps to (1080, 300). A point on a midline
                // takes the first branch that matches.
                if (x >= screenWidth / 2 && y <= screenHeight / 2) {
                    if((screenWidth - x) <= (y)){
                        result.set(screenWidth, (int) y);
                    }else{
                        result.set((int) x, 0);
                    }
                } else if (x <= screenWidth / 2 && y <= screenHeight / 2) {
                    if ((x) <= y) {
                        result.set(0, (int) y);
                    } else {
                        result.set((int) x, 0);
                    }
                } else if (x <= screenWidth / 2 && y >= screenHeight / 2) {
                    if ((x) <= (screenHeight - y)) {
                        result.set(0, (int) y);
                    } else {
                        result.set((int) x, screenHeight);
                    }
                } else if (x >= screenWidth / 2 && y >= screenHeight / 2) {
                    if ((screenWidth - x) <= (screenHeight - y)) {
                        result.set(screenWidth, (int) y);
                    } else {
                        result.set((int) x, screenHeight);
                    }
                }

                // Within 50 dp of an edge the coordinate is pinned to that edge; otherwise it is
                // shifted back by half the view size so the view is centered on the point. For
                // (1080, 300) with 50 dp at 150 px, x stays 1080 and y becomes 300 minus half the
                // height.
                if (result.x < DeviceUtils.dpToPx(50)) {
                    result.x = 0;
                } else if (result.x > screenWidth - DeviceUtils.dpToPx(50)) {
                    result.x = screenWidth;
                } else {
                    result.x -= getWidth() / 2;
                }

                if (result.y < DeviceUtils.dpToPx(50)) {
                    result.y = 0;
                } else if (result.y > screenHeight - DeviceUtils.dpToPx(50)) {
                    result.y = screenHeight;
                } else {
                    result.y -= getHeight() / 2;
                }

                moveWindow(result.x, result.y);

                downX = 0;
                downY = 0;
            }
        }
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Writes the new offset into the kept params and asks the base class to relayout; with null
     * params nothing moves.
     */
    private void moveWindow(int x, int y) {
        if (layoutParams != null) {
            layoutParams.x = x;
            layoutParams.y = y;
        }
        updateLayout(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        if (timer != null) {
            // The tick callback is a Kotlin lambda, so it gets the remaining time as a boxed
            // Number and has to return Unit.INSTANCE; each show starts a new countdown.
            timer.startCountdown(60 * 60 * 24, (millisUntilFinished, secondsLeft) -> {
                long value = ((Number) millisUntilFinished).longValue();
                duration = value;
                if (timeView != null) {
                    timeView.setText(DeviceUtils.formatDuration(value));
                }
                return Unit.INSTANCE;
            });
        }
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void hide() {
        super.hide();
        if (timer != null) {
            // Stops the ticks along with the window, so the text and duration keep their last
            // values.
            timer.stop();
        }
    }

    /**
     * Used by the tap handler: hides the given view, which also stops its timer, ends recording on
     * the service instance and, if a provider is configured, logs event 14.
     */
    public static void stopRecording(TimingFloatView timingFloatView) {
        timingFloatView.hide();
        RecordScreenShotService.finishRecording(RecordScreenShotService.Companion.getInstance());
        ScreenShotProvider provider = ScreenShotConfig.INSTANCE.getProvider();
        if (provider != null) {
            provider.logEvent(14);
        }
    }
}
