/*
 * A full-view overlay that darkens everything except a rectangular selection, which the user can
 * resize by its corners or drag as a whole, and reports that selection in screen coordinates.
 * Touch events update working edge values. updateMarkArea sorts and clamps those edges into
 * markArea, updateCornerRects rebuilds the four corner squares from it, and onDraw repaints the
 * mask, the cut-out, the outline and the colored corner marks. windowOffsetY is taken when window
 * focus changes and links view and screen coordinates, both for the bottom limit and for
 * getMarkAreaRect. Attributes from the MarkSizeView styleable override the default colors and
 * widths at construction.
 */
package com.prirara.module.screenshot.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.device.DeviceUtils;

/**
    CropAreaView - A custom view for selecting and adjusting areas on the screen for marking
    的摘要
    这是一个用于在屏幕上选择和调整标记区域的自定义视图类。该类支持拖动角落调整大小、拖动区域整体移动以及颜色配置等功能。
    参数
    attrs : AttributeSet - 视图的属性集
    defStyleAttr : Int - 默认样式属性
    属性
    topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner : RectF - 四个角落区域的矩形
    markArea : Rect - 标记区域的矩形
    maskPaint, clearPaint, strokePaint, cornerPaint, bitmapPaint : Paint - 用于绘制的画笔对象
    方法摘要
    | onWindowFocusChanged(hasWindowFocus: Boolean) | 窗口焦点变化时的回调           |
    | onDraw(canvas: Canvas?)                       | 绘制视图内容   |
    | onTouchEvent(event: MotionEvent?)             | 处理触摸事件  |
    | updateCornerRects()                           | 更新四个角落的矩形信息 |
    算法说明
    该类通过设置不同的颜色和样式来绘制一个可调整大小和位置的矩形区域。在用户拖动角落或区域内部时，会动态更新该区域的位置和大小，并重新绘制界面。
 */
public final class CropAreaView extends View {

    /**
     * Attributes can override strokeColor, markedColor, unMarkedColor, strokeWidth, vertexColor
     * and vertexWidth; the four corner colors below are fixed.
     */
    private int strokeColor;
    private int markedColor;
    private int unMarkedColor;
    private int strokeWidth;
    private int vertexWidth;
    /**
     * onDraw sets each of these on cornerPaint before drawing that corner, replacing vertexColor
     * whenever corners are drawn.
     */
    private int topLeftColor;
    private int topRightColor;
    private int bottomLeftColor;
    private int bottomRightColor;
    private int vertexColor;
    /**
     * Working edges of the selection during a gesture. They may cross while dragging (left greater
     * than right); updateMarkArea sorts them into markArea, and ACTION_UP copies markArea back
     * into them.
     */
    private int markLeft;
    private int markTop;
    private int markRight;
    private int markBottom;
    /**
     * Extra distance added when screenRect and navRect are shifted back from a negative left edge.
     */
    private int shiftPadding;
    private boolean draggingCorner;
    private boolean moving;
    /**
     * 0 means no corner; 1 to 4 are top-left, top-right, bottom-left and bottom-right, chosen by
     * the hit-test order in ACTION_DOWN.
     */
    private int activeCorner;
    /**
     * Position of the last applied touch. It is updated after each applied move, so every delta
     * counts only the movement since the previous event.
     */
    private int lastX;
    private int lastY;

    /**
     * Both start empty, and only ACTION_UP changes them, moving both right by the same amount.
     */
    private Rect navRect;
    private Rect screenRect;

    /**
     * Squares of vertexWidth inside the four corners of markArea, rebuilt by updateCornerRects
     * after every change.
     */
    private RectF topLeftCorner;

    private RectF topRightCorner;
    private RectF bottomLeftCorner;

    private RectF bottomRightCorner;

    /**
     * The sorted, clamped selection in view coordinates; this rectangle is drawn and returned.
     */
    private Rect markArea;

    private Paint maskPaint;
    private Paint clearPaint;
    private Paint strokePaint;
    private Paint cornerPaint;

    /**
     * Reused for the L shape of each corner in onDraw.
     */
    private Path cornerPath;
    private Paint bitmapPaint;

    /**
     * Screen y of this view's top, taken in onWindowFocusChanged. It stays 0 until the first focus
     * change.
     */
    private int windowOffsetY;

    public CropAreaView(Context context) {
        this(context, null);
    }

    public CropAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @SuppressLint("CustomViewStyleable")
    public CropAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.markedColor = Color.parseColor("#00000000");
        this.unMarkedColor = Color.parseColor("#99000000");
        this.strokeColor = Color.parseColor("#2F3C48");
        this.strokeWidth = DeviceUtils.INSTANCE.dpToPx(4.0F);
        this.vertexWidth = DeviceUtils.INSTANCE.dpToPx(8.0F);
        this.topLeftColor = Color.parseColor("#FFA000");
        this.topRightColor = Color.parseColor("#8BC34B");
        this.bottomLeftColor = Color.parseColor("#FF5252");
        this.bottomRightColor = Color.parseColor("#01A9F4");
        this.vertexColor = Color.BLUE;

        // Attributes override the defaults only when an AttributeSet is given; the typed array is
        // recycled after reading.
        if (attrs != null) {
            TypedArray typedArray = context != null ? context.obtainStyledAttributes(attrs, R.styleable.MarkSizeView) : null;
            if (typedArray != null) {
                this.markedColor = typedArray.getColor(R.styleable.MarkSizeView_markedColor, this.markedColor);
                this.unMarkedColor = typedArray.getColor(R.styleable.MarkSizeView_unMarkedColor, this.unMarkedColor);
                this.strokeColor = typedArray.getColor(R.styleable.MarkSizeView_strokeColor, this.strokeColor);
                this.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.MarkSizeView_strokeWidth, this.strokeWidth);
                this.vertexColor = typedArray.getColor(R.styleable.MarkSizeView_vertexColor, this.vertexColor);
                this.vertexWidth = typedArray.getDimensionPixelSize(R.styleable.MarkSizeView_vertexWidth, this.vertexWidth);
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        Paint maskPaint = new Paint();
        maskPaint.setColor(this.unMarkedColor);
        maskPaint.setAntiAlias(true);
        this.maskPaint = maskPaint;

        Paint clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR makes the pixels under this paint transparent whatever its color, which is how
        // onDraw cuts the selection out of the dark mask.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(this.markedColor);
        clearPaint.setStrokeWidth(this.strokeWidth);
        clearPaint.setAntiAlias(true);
        this.clearPaint = clearPaint;

        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(this.strokeColor);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setAntiAlias(true);
        this.strokePaint = strokePaint;

        Paint cornerPaint = new Paint();
        cornerPaint.setColor(this.vertexColor);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeWidth((float) this.strokeWidth);
        cornerPaint.setStyle(Paint.Style.STROKE);
        this.cornerPaint = cornerPaint;

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        this.bitmapPaint = bitmapPaint;

        if (context == null) {
            throw new NullPointerException();
        }
        // The initial selection is 20 dp in from both sides and runs from 80 dp to 320 dp down.
        // With dpToPx(1) equal to 3 and a 1080 px wide screen, this is (60, 240, 1020, 960).
        this.markArea = new Rect(DeviceUtils.INSTANCE.dpToPx(20.0F), DeviceUtils.INSTANCE.dpToPx(80.0F), DeviceUtils.INSTANCE.getScreenWidth(context) - DeviceUtils.INSTANCE.dpToPx(20.0F), DeviceUtils.INSTANCE.dpToPx(320.0F));
        this.markLeft = this.markArea.left;
        this.markTop = this.markArea.top;
        this.markRight = this.markArea.right;
        this.markBottom = this.markArea.bottom;
        this.navRect = new Rect();
        this.screenRect = new Rect();
        this.topLeftCorner = new RectF();
        this.topRightCorner = new RectF();
        this.bottomLeftCorner = new RectF();
        this.bottomRightCorner = new RectF();
        // Used only on ACTION_UP, when screenRect is pushed back inside the left edge.
        this.shiftPadding = DeviceUtils.INSTANCE.dpToPx(15.0F);
        this.cornerPath = new Path();
        // The corner squares must match markArea before the first draw or touch.
        updateCornerRects();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        int[] location = new int[2];
        super.onWindowFocusChanged(hasWindowFocus);
        getLocationOnScreen(location);
        // location[1] is this view's top on screen; for example, a view placed below a 60 px
        // status bar gives 60.
        this.windowOffsetY = location[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: first mask the whole view, then clear the selection to transparent,
        // then outline it.
        if (canvas != null) {
            float f = 0.0F;
            float width = (float) getWidth();
            float height = (float) getHeight();
            Paint paint = this.maskPaint;
            canvas.drawRect(f, f, width, height, paint);
        }
        if (canvas != null) {
            canvas.drawRect(this.markArea, this.clearPaint);
        }
        if (canvas != null) {
            canvas.drawRect(this.markArea, this.strokePaint);
        }
        // When the view is disabled, only the mask and outline are drawn; the corners are omitted
        // and onTouchEvent ignores touches.
        if (!isEnabled()) {
            return;
        }
        // Each corner is an open L made of two arms along the markArea edges, each vertexWidth
        // long, so only the stroke shows.
        this.cornerPath.reset();
        this.cornerPath.moveTo(this.topLeftCorner.left, this.topLeftCorner.bottom);
        this.cornerPath.lineTo(this.topLeftCorner.left, this.topLeftCorner.top);
        this.cornerPath.lineTo(this.topLeftCorner.right, this.topLeftCorner.top);
        Paint paint2 = this.cornerPaint;
        if (paint2 != null) {
            // cornerPaint is shared, so its color is set just before each corner's path is drawn.
            paint2.setColor(this.topLeftColor);
        }
        if (canvas != null) {
            canvas.drawPath(this.cornerPath, this.cornerPaint);
        }
        this.cornerPath.reset();
        this.cornerPath.moveTo(this.topRightCorner.left, this.topRightCorner.top);
        this.cornerPath.lineTo(this.topRightCorner.right, this.topRightCorner.top);
        this.cornerPath.lineTo(this.topRightCorner.right, this.topRightCorner.bottom);
        Paint paint3 = this.cornerPaint;
        if (paint3 != null) {
            paint3.setColor(this.topRightColor);
        }
        if (canvas != null) {
            canvas.drawPath(this.cornerPath, this.cornerPaint);
        }
        this.cornerPath.reset();
        this.cornerPath.moveTo(this.bottomLeftCorner.left, this.bottomLeftCorner.top);
        this.cornerPath.lineTo(this.bottomLeftCorner.left, this.bottomLeftCorner.bottom);
        this.cornerPath.lineTo(this.bottomLeftCorner.right, this.bottomLeftCorner.bottom);
        Paint paint4 = this.cornerPaint;
        if (paint4 != null) {
            paint4.setColor(this.bottomLeftColor);
        }
        if (canvas != null) {
            canvas.drawPath(this.cornerPath, this.cornerPaint);
        }
        this.cornerPath.reset();
        this.cornerPath.moveTo(this.bottomRightCorner.left, this.bottomRightCorner.bottom);
        this.cornerPath.lineTo(this.bottomRightCorner.right, this.bottomRightCorner.bottom);
        this.cornerPath.lineTo(this.bottomRightCorner.right, this.bottomRightCorner.top);
        Paint paint5 = this.cornerPaint;
        if (paint5 != null) {
            paint5.setColor(this.bottomRightColor);
        }
        if (canvas != null) {
            canvas.drawPath(this.cornerPath, this.cornerPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = 0;
        int y = 0;
        int shift;
        // Returning false while disabled lets the touch go to views below.
        if (!this.isEnabled()) {
            return false;
        }
        if (event != null) {
            x = (int) event.getX();
        }
        if (event != null) {
            y = (int) event.getY();
        }

        Integer action = null;
        if (event != null) {
            action = event.getAction();
        }
        // Any action other than DOWN, MOVE and UP, such as ACTION_CANCEL, only redraws.
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            draggingCorner = false;

            moving = false;
            activeCorner = 0;
            lastX = x;
            lastY = y;
            // Corners are tested in a fixed order with 30 dp of slop, so on a small selection with
            // overlapping hit areas top-left beats top-right, and so on. A touch inside markArea
            // but outside every corner area starts a move; a touch anywhere else starts nothing.
            if (isInsideCorner(topLeftCorner, x, y)) {
                draggingCorner = true;
                activeCorner = 1;
            } else if (isInsideCorner(topRightCorner, x, y)) {
                draggingCorner = true;
                activeCorner = 2;
            } else if (isInsideCorner(bottomLeftCorner, x, y)) {
                draggingCorner = true;
                activeCorner = 3;
            } else if (isInsideCorner(bottomRightCorner, x, y)) {
                draggingCorner = true;
                activeCorner = 4;
            } else if (markArea.contains(x, y)) {
                moving = true;
            }
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            // MOVE and UP both apply the delta since the last point. UP also sets the working
            // edges to the sorted markArea so that crossed edges do not persist.
            updateMarkArea(x, y);
        } else if (action != null && action == MotionEvent.ACTION_UP) {
            updateMarkArea(x, y);

            this.markLeft = this.markArea.left;

            this.markTop = this.markArea.top;

            this.markRight = this.markArea.right;

            this.markBottom = this.markArea.bottom;
            // If screenRect starts left of 0, both it and navRect shift right by the overshoot
            // plus shiftPadding. For example, a left of -10 with a padding of 45 moves each by 55.
            if (this.screenRect.left < 0) {
                shift = Math.abs(this.screenRect.left) + this.shiftPadding;

                Rect rect = this.screenRect;
                rect.left += shift;

                rect.right += shift;
                this.navRect.left += shift;

                this.navRect.right += shift;
            }
        }
        // Every event while enabled requests a redraw and is consumed, so the view keeps receiving
        // the rest of the gesture.
        this.postInvalidate();
        return true;
    }

    /**
     * Adds the movement since lastX/lastY to the edges chosen by activeCorner, or to all four
     * while moving, then rebuilds markArea from those edges within the limits.
     */
    private final void updateMarkArea(int x, int y) {
        int dx;
        int dy;
        // When a DOWN landed outside the selection, neither flag is set: the edges stay put, but
        // the clamping below still runs.
        if (this.draggingCorner) {
            dx = x - this.lastX;
            dy = y - this.lastY;
            switch (this.activeCorner) {
                case 1:
                    // Dragging the top-left corner from (100, 300) to (130, 290) adds 30 to
                    // markLeft and -10 to markTop.
                    this.markLeft += dx;
                    this.markTop += dy;
                    break;
                case 2:
                    this.markRight += dx;
                    this.markTop += dy;
                    break;
                case 3:
                    this.markLeft += dx;
                    this.markBottom += dy;
                    break;
                case 4:
                    this.markRight += dx;
                    this.markBottom += dy;
                    break;
            }
            this.lastX = x;
            this.lastY = y;
        } else if (this.moving) {
            dx = x - this.lastX;
            dy = y - this.lastY;
            this.markLeft += dx;
            this.markTop += dy;
            this.markRight += dx;
            this.markBottom += dy;
            this.lastX = x;
            this.lastY = y;
        }

        // min and max let one corner be dragged past the opposite one; for example, markLeft 500
        // and markRight 400 give left 400 and right 500. Left and top never go below 0.
        int left = Math.max(Math.min(this.markLeft, this.markRight), 0);
        int top = Math.max(Math.min(this.markTop, this.markBottom), 0);
        // Width and height are raised to at least 20 dp before the caps apply. Because the screen
        // caps come afterwards, a selection pushed against the right or bottom limit can end up
        // smaller.
        int uncappedRight = Math.max(Math.max(this.markLeft, this.markRight), left + DeviceUtils.INSTANCE.dpToPx(20.0F));
        Context context = this.getContext();
        int right = Math.min(uncappedRight, DeviceUtils.INSTANCE.getScreenWidth(context));
        int maxTop = Math.max(this.markTop, this.markBottom);
        int uncappedBottom = Math.max(maxTop, top + DeviceUtils.INSTANCE.dpToPx(20.0F));
        // The bottom limit is the screen height in this view's coordinates minus any navigation
        // bar; for example, 2400 minus a 60 offset minus a 126 bar gives 2214.
        int contentBottom = DeviceUtils.INSTANCE.getScreenHeight(context) - this.windowOffsetY;
        int navBarHeight = 0;

        boolean shouldShowNavBar = false;

        Resources resources = context.getResources();
        // A navigation bar is counted when the platform's config_showNavigationBar says so, with
        // getQemuMainKeys "1" forcing no bar and "0" forcing one. Without that resource, a bar is
        // assumed when the device has no permanent menu key.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            shouldShowNavBar = resources.getBoolean(resourceId);
            String navBarOverrideQemu = DeviceUtils.INSTANCE.getQemuMainKeys();
            if (!"1".equals(navBarOverrideQemu)) {
                if ("0".equals(navBarOverrideQemu)) {
                    shouldShowNavBar = true;
                }
            } else {
                shouldShowNavBar = false;
            }
        } else {
            ViewConfiguration config = ViewConfiguration.get(context);
            shouldShowNavBar = !config.hasPermanentMenuKey();
        }
        if (shouldShowNavBar) {
            Resources navBarResources = context.getResources();
            // A missing navigation_bar_height resource leaves the height at 0.
            int navBarHeightId = navBarResources.getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = navBarHeightId > 0 ? navBarResources.getDimensionPixelSize(navBarHeightId) : 0;
        }
        int bottom = Math.min(uncappedBottom, contentBottom - navBarHeight);
        this.markArea.set(left, top, right, bottom);
        this.updateCornerRects();
    }

    /**
     * Each corner rect is a vertexWidth square inside markArea at that corner. For example,
     * vertexWidth 24 and markArea (60, 240, 1020, 960) give top-left (60, 240, 84, 264) and
     * bottom-right (996, 936, 1020, 960).
     */
    private final void updateCornerRects() {
        RectF rectF = this.topLeftCorner;
        Rect rect = this.markArea;
        rectF.set(rect.left, rect.top, rect.left + this.vertexWidth, this.markArea.top + this.vertexWidth);
        RectF rectF2 = this.topRightCorner;
        Rect rect2 = this.markArea;
        rectF2.set(rect2.right - this.vertexWidth, this.markArea.top, this.markArea.right, this.markArea.top + this.vertexWidth);
        RectF rectF3 = this.bottomLeftCorner;
        Rect rect3 = this.markArea;
        rectF3.set(rect3.left, this.markArea.bottom - this.vertexWidth, this.markArea.left + this.vertexWidth, this.markArea.bottom);
        RectF rectF4 = this.bottomRightCorner;
        Rect rect4 = this.markArea;
        rectF4.set(rect4.right - this.vertexWidth, this.markArea.bottom - this.vertexWidth, this.markArea.right, this.markArea.bottom);
    }

    /**
     * The hit area is the corner rect grown by 30 dp on every side, so it reaches well outside the
     * selection; a new RectF is built on each call.
     */
    private static boolean isInsideCorner(RectF toRect, int touchX, int touchY) {
        return new RectF(toRect.left - (float) DeviceUtils.INSTANCE.dpToPx(30.0F), toRect.top - (float) DeviceUtils.INSTANCE.dpToPx(30.0F), toRect.right + (float) DeviceUtils.INSTANCE.dpToPx(30.0F), toRect.bottom + (float) DeviceUtils.INSTANCE.dpToPx(30.0F)).contains((float) touchX, (float) touchY);
    }

    public final Rect getMarkAreaRect() {
        // This returns a copy of markArea, inset by strokeWidth on each side and shifted down by
        // windowOffsetY into screen coordinates. For example, strokeWidth 8 and offset 60 turn
        // (40, 200, 680, 500) into (48, 268, 672, 552).
        Rect rect = new Rect(this.markArea);
        int i = this.windowOffsetY;
        rect.left += this.strokeWidth;
        rect.top += this.strokeWidth + i;
        rect.bottom += i - this.strokeWidth;
        rect.right -= this.strokeWidth;
        return rect;
    }

}
