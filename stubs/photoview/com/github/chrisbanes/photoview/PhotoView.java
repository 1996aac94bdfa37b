// Stand-in for PhotoView (not served here): an ImageView that zooms with a pinch, from 1x to 4x,
// about the pinch's centre.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector detector;
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private boolean scaled;

    public PhotoView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                zoom(scale * gesture.getScaleFactor(), gesture.getFocusX(), gesture.getFocusY());
                scaled = true;
                return true;
            }
        });
    }

    /** Zooms to the given scale about the centre. */
    public void setScale(float scale) {
        zoom(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoom(float scale, float focusX, float focusY) {
        // Clamps the scale to 1x–4x, unlike the library's PhotoView, whose setScale throws
        // IllegalArgumentException for a scale outside its min and max.
        this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        this.focusX = focusX;
        this.focusY = focusY;
        invalidate();
    }

    /**
     * Handles pinch zoom only; the library's PhotoView also pans on drag and zooms on double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaled = false;
        }
        detector.onTouchEvent(event);
        if (detector.isInProgress()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // A gesture that scaled is no tap: its last finger-up cancels the press instead.
        if (scaled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.onDraw(canvas);
        canvas.restore();
    }
}
