package com.prirara.screenshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview image of a capture; it keeps the picture's aspect ratio within its bounds.
 */
public class AutoImageView extends ImageView {
    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
