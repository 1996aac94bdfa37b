/*
 * Generic RecyclerView adapter that keeps a list of row items apart from a selection model. Each
 * row item supplies its view type, which is also inflated as the layout resource, and binds itself
 * into an ItemViewHolder. bindItem also tags the row with its data id and position and routes
 * clicks back to the adapter. Selection state lives in selectedItems plus the allSelected and
 * noneSelected flags. selectAll and deselectAll work over allItems, which is set separately from
 * the displayed items, and changes are reported through selectionListener.
 */
package com.prirara.screenshot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.screenshot.R;
import com.prirara.screenshot.callback.ListCallback;
import com.prirara.screenshot.callback.PositionCallback;
import com.prirara.screenshot.callback.Selectable;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter<T extends AdapterItem> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * selectAll and deselectAll set these flags; selectItem clears noneSelected and deselectItem
     * clears allSelected.
     */
    private boolean allSelected = false;
    private boolean noneSelected = false;

    public boolean selectable = false;
    public Selectable clickListener;
    protected PositionCallback longClickListener;
    public ListCallback selectionListener;

    private List<T> items;
    public List<SelectableItem> selectedItems = new ArrayList<>();
    /**
     * Source list for selectAll and deselectAll. It is independent of items, so it may hold
     * entries that are not displayed.
     */
    private List<SelectableItem> allItems;

    public final List<SelectableItem> getAllItems() {
        return allItems;
    }

    public final void setAllItems(List<SelectableItem> allItems) {
        this.allItems = allItems;
    }

    public final boolean isAllSelected() {
        return allSelected;
    }

    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public final void setNoneSelected(boolean noneSelected) {
        this.noneSelected = noneSelected;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        if (items != null && position < items.size()) {
            AdapterItem groupItem = items.get(position);
            if (groupItem != null) {
                // A row with no data gets id 0 in its tag.
                int id = groupItem.data != null ? groupItem.data.id : 0;
                holder.itemView.setTag(R.id.delete, id);
                holder.itemView.setTag(R.id.delete_btn, position);
                // The adapter itself receives the clicks. ExpandableAdapter overrides bindItem, so
                // its rows get neither these tags nor these listeners.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setOnLongClickListener(this);

                groupItem.bind(holder);
            }
        }
    }

    public final void setLongClickListener(PositionCallback listener) {
        this.longClickListener = listener;
    }

    public final void setSelectionListener(ListCallback listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && v != null) {
            // Tags are set in bindItem
            int id = (int) v.getTag(R.id.delete);
            int position = (int) v.getTag(R.id.delete_btn);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // bindItem keeps the position under the delete_btn key.
        if (longClickListener != null && v != null && v.getTag(R.id.delete_btn) instanceof Integer) {
            int position = (int) v.getTag(R.id.delete_btn);
            longClickListener.onPosition(position);
        }
        // Always consumes the long press, even when no listener was notified.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type doubles as a layout resource id. The first item with a matching type
        // supplies the layout, and null is returned if no item matches.
        for (T item : items) {
            if (item.getViewType() == viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(item.getViewType(), parent, false);
                ItemViewHolder vh = new ItemViewHolder(v);
                // Hook that lets subclasses attach per-holder listeners once, when the holder is
                // created.
                onViewHolderCreated(vh, vh.itemView);

                return vh;
            }
        }

        return null;
    }

    public void onViewHolderCreated(ItemViewHolder holder, final View view) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ItemViewHolder vh = (ItemViewHolder) holder;

        // A non-empty payload list leads to no rebind; a full bind happens only when the payload
        // list is empty.
        if (!payloads.isEmpty()) {
            if (items != null) {
                if (position < items.size()) {
                    T item = items.get(position);
                }
            }
        } else {
            bindItem(vh, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > position) {
            AdapterItem item = items.get(position);
            if (item != null) {
                return item.getViewType();
            }
        }

        // Falls back to the base type, 0, for an out-of-range position or a null entry.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public final List<T> getItems() {
        // An empty list is created on demand so callers can add to it; after setItems(null) the
        // next access makes a fresh one.
        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }

    public final void selectItem(SelectableItem item) {
        if (noneSelected) {
            noneSelected = false;
        }

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        // Null items and items already present (by equals) are ignored, and in that case the
        // listener is not called.
        if (item != null && !selectedItems.contains(item)) {
            selectedItems.add(item);

            if (selectionListener != null) {
                selectionListener.onItemsChanged(selectedItems);
            }
        }
    }

    /**
     * allSelected is cleared even when nothing is removed. The listener is notified whenever the
     * list is non-empty and item is non-null, even if item was not in it.
     */
    public final void deselectItem(SelectableItem item) {
        if (allSelected) {
            allSelected = false;
        }

        if (selectedItems != null && selectedItems.size() > 0 && item != null) {
            selectedItems.remove(item);

            if (selectionListener != null) {
                selectionListener.onItemsChanged(selectedItems);
            }
        }
    }

    public final void clearSelectionState() {
        deselectAll();
    }

    public final void selectAll() {
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                SelectableItem item = allItems.get(i);
                if (item != null) {
                    item.selected = true;
                }
            }

            // The existing list is refilled rather than replaced, so anyone holding its reference
            // sees the new contents.
            if (selectedItems != null) {
                selectedItems.clear();
            } else {
                selectedItems = new ArrayList<>();
            }

            selectedItems.addAll(allItems);
        }

        // The listener call and the flag changes happen even when allItems is null; selectedItems
        // then stays as it was while allSelected reads true.
        if (selectionListener != null) {
            selectionListener.onItemsChanged(selectedItems);
        }

        allSelected = true;
        noneSelected = false;
        notifyDataSetChanged();
    }

    public final void deselectAll() {
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                SelectableItem item = allItems.get(i);
                if (item != null) {
                    item.selected = false;
                }
            }
        }

        // The listener gets the same list object that is cleared right after, so a kept reference
        // becomes empty.
        if (selectionListener != null) {
            selectionListener.onItemsChanged(selectedItems);
        }

        selectedItems.clear();
        allSelected = false;
        noneSelected = true;
        // Each item's selected flag changed in place, so every row is rebound.
        notifyDataSetChanged();
    }
}
