// Stand-in for the sticky-header decoration library (not served here): pins the title of the
// group at the top of a RecyclerView, pushed up by the next group's header.
package com.sticky.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final GroupInfoCallback callback;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final float padding;

    public GroupItemDecoration(Context context, GroupInfoCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (32 * density);
        padding = 12 * density;
        background.setColor(0xFFF2F2F2);
        text.setColor(0xFF333333);
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Draws the title of the topmost item's group, unless that item is a group header itself (it
     * shows its own title); a header below it within the bar's height pushes the bar up.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int first = RecyclerView.NO_POSITION;
        int bottom = height;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (first == RecyclerView.NO_POSITION || position < first) {
                first = position;
            }
            if (callback.isGroupHeader(position) && child.getTop() > 0) {
                bottom = Math.min(bottom, child.getTop());
            }
        }
        if (first == RecyclerView.NO_POSITION || callback.isGroupHeader(first)) {
            return;
        }
        canvas.drawRect(0, bottom - height, parent.getWidth(), bottom, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        float baseline = bottom - height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(callback.getGroupTitle(first), padding, baseline, text);
    }

    public interface GroupInfoCallback {
        boolean isGroupHeader(int position);

        String getGroupTitle(int position);
    }
}
