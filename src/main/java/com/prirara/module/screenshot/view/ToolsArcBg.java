/*
 * Draws one thick, round-capped open arc in a fixed, mostly opaque dark color, with its oval sized
 * to the view but shifted right and down by the inset.
 */
package com.prirara.module.screenshot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prirara.module.screenshot.device.DeviceUtils;

public class ToolsArcBg extends View{
    private Paint paint;
    RectF arcBounds;
    private final int inset;
    private float strokeWidth;
    public ToolsArcBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DeviceUtils.dpToPx(context, 40.0F);
        inset = DeviceUtils.dpToPx(context, 20.0F);
        paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xEE0D2337);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is offset, not shrunk: for a 100x100 px view and a 20 px inset it is (20,
        // 20, 120, 120), running past the bottom-right edge. Until the first size change it is
        // null.
        arcBounds = new RectF(inset, inset, w+ inset, h+ inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Starts at 210 degrees clockwise from three o'clock and sweeps 64 degrees; the 40 dp
        // stroke is centred on the oval edge.
        canvas.drawArc(arcBounds, 210, 64, false, paint);
        canvas.restore();
    }
}
