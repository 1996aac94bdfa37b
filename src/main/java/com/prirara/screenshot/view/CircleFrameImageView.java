package com.prirara.screenshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image button that is dimmed and ignores taps while disabled.
 */
public class CircleFrameImageView extends ImageView {
    public CircleFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
