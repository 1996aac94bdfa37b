/*
 * Shows a flat list of gallery entries in which groups may be followed by their children, as
 * chosen by an expand mode fixed at construction. setItems flattens the input through
 * TreeBuilder.expandItems. bindItem gives each entry a shared AdapterHelper and lets the entry
 * bind itself. The listeners made once per holder map the layout position through getRealPosition
 * before reading the list. Clicking a group flips its expanded flag, and when there is no
 * clickListener the entry handles the click itself.
 */
package com.prirara.screenshot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirara.screenshot.adapter2.AdapterHelper;
import com.prirara.screenshot.adapter2.ItemViewBinder;
import com.prirara.screenshot.tree.GalleryEntry;
import com.prirara.screenshot.tree.ItemData;
import com.prirara.screenshot.tree.util.TreeBuilder;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableAdapter extends SelectableAdapter {
    /**
     * 0 expands every nested group level, 1 expands only nested groups flagged expanded, and 2
     * (the no-argument default) expands nothing.
     */
    private int expandMode;
    private ArrayList<PositionProvider> positionProviders;
    private AdapterHelper<GalleryEntry> binder;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public ExpandableAdapter() {
        this(2);
    }

    public ExpandableAdapter(int expandMode) {
        this.expandMode = expandMode;
    }

    @Override
    public final void onViewHolderCreated(final ItemViewHolder holder, final View view) {
        // Checked so that a view which already has a click handler keeps it.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    int entryPosition = getRealPosition(position);
                    GalleryEntry item = (GalleryEntry) getItems().get(entryPosition);
                    // Only the flag changes here: the flat list is neither rebuilt nor notified,
                    // so the visible rows stay as they are until setItems runs again.
                    if (item instanceof ItemData && expandMode != 0) {
                        ItemData groupItem = (ItemData) item;
                        groupItem.setExpanded(!groupItem.expanded);
                    }

                    if (clickListener == null) {
                        ((GalleryEntry) getItems().get(entryPosition)).onClick(holder);
                    }
                }
            });
        }

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                int pos = getRealPosition(position);
                if (longClickListener != null) {
                    longClickListener.onPosition(pos);
                    // Returning true consumes the long press; returning false with no listener
                    // lets the press pass on.
                    return true;
                }

                return false;
            }
        });
    }

    // Mode 2 keeps the list as given; other modes add the children of each group after it
    @Override
    @SuppressWarnings("unchecked")
    public final void setItems(List items) {
        // The current list is emptied before the null check, so passing null or an empty list
        // clears the adapter.
        getItems().clear();
        if (items == null || items.isEmpty()) {
            return;
        }

        int expandMode = this.expandMode;
        if (expandMode == 2) {
            // The caller's list object becomes the adapter's list; it is not copied.
            super.setItems(items);
        } else {
            List<GalleryEntry> result = getItems();
            ArrayList<GalleryEntry> data = new ArrayList<GalleryEntry>();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                GalleryEntry entry = (GalleryEntry) items.get(i);
                data.add(entry);

                if (entry instanceof ItemData) {
                    ItemData groupItem = (ItemData) entry;
                    // Example in mode 1: input [G(children a, b), x] becomes [G, a, b, x]. G's
                    // direct children are added whatever its own flag says; only deeper groups
                    // depend on the mode.
                    ArrayList<GalleryEntry> list = TreeBuilder.expandItems(groupItem, expandMode);
                    // Only the first top-level group is flagged expanded, and this happens after
                    // its children were already collected above.
                    if (i == 0) {
                        groupItem.setExpanded(true);
                    }

                    if (!list.isEmpty()) {
                        data.addAll(list);
                    }
                }
            }

            result.addAll(data);
        }
    }

    public final GalleryEntry getItemAt(int position) {
        // A negative position gives null; a position past the end throws from the list.
        return position < 0 ? null : (GalleryEntry) getItems().get(position);
    }

    @Override
    public final void bindItem(ItemViewHolder holder, int position) {
        GalleryEntry item = (GalleryEntry) getItems().get(position);
        // Entries get their adapter helper lazily, and all of them share one ItemViewBinder.
        if (item.adapter == null) {
            if (binder == null) {
                binder = new ItemViewBinder<>(this);
            }
            item.adapter = binder;
        }

        item.bind(holder);
    }

    /**
     * With no providers the position comes back unchanged. Otherwise each provider is asked in
     * turn and the last one's value is returned, whatever origin was.
     */
    public final int getRealPosition(int origin) {
        int position = origin;

        if (positionProviders != null) {
            for (PositionProvider provider : positionProviders) {
                position = provider.getPosition();
            }
        }

        return position;
    }

    public interface PositionProvider {
        int getPosition();
    }
}
