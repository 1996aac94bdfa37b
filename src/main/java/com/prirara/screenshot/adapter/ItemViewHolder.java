/*
 * Row holder that caches child views by id and offers helpers to set a video duration text and to
 * toggle a view's visibility.
 */
package com.prirara.screenshot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public Context context = ScreenShortApplication.getAppContext();
    /**
     * Maps view id to view. A null result is stored too, but a stored null leads to a fresh
     * findViewById on the next call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public final <T> T getView(int id) {
        View view = null;

        if (views != null) {
            view = views.get(id);
        } else {
            views = new SparseArray<>();
        }

        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        //noinspection unchecked
        return (T) view;
    }

    /**
     * Returns this for chaining, and does nothing if the layout has no duration view.
     */
    public final ItemViewHolder setDuration(String duration) {
        TextView tv = getView(R.id.video_duration);
        if (tv != null) {
            tv.setText(duration);
        }

        return this;
    }

    public final void setVisible(int id, boolean visible) {
        View tv = getView(id);
        if (tv != null) {
            // Uses GONE rather than INVISIBLE, so a hidden view frees its space in the layout.
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
