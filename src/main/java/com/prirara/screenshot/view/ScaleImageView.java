/*
 * An image view that scales its measured height from its measured width using the aspect ratio of
 * a picture size given through setImageSize. Until both sides are positive, it keeps the size from
 * the normal ImageView measurement.
 */
package com.prirara.screenshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A grid cell image whose height follows the width in the ratio given by setImageSize.
 */
public class ScaleImageView extends ImageView {
    /**
     * This field and the one below stay 0 until setImageSize is called, and 0 turns off the ratio
     * in onMeasure.
     */
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Forces a new measure pass so the new ratio applies even if the view's bounds have not
        // changed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (imageWidth > 0 && imageHeight > 0) {
            int width = getMeasuredWidth();
            // The product is computed in long so that a large width times a large height cannot
            // overflow int; for example, width 1080 with a 720×1280 picture gives 1080*1280/720 =
            // 1920.
            setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
        }
    }
}
