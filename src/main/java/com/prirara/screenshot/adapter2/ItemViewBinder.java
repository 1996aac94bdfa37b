/*
 * Implements the helper's edits directly on the adapter's backing item list, refreshing the whole
 * adapter after each change.
 */
package com.prirara.screenshot.adapter2;

import com.prirara.screenshot.adapter.AdapterItem;
import com.prirara.screenshot.adapter.SelectableAdapter;

import java.util.List;

public final class ItemViewBinder<T extends AdapterItem> extends AdapterHelper<T> {
  public ItemViewBinder(SelectableAdapter<T> adapter) {
    super(adapter);
  }

  @Override public final void insertAll(int beforePosition, List<T> items) {
    // Null or empty input does nothing and triggers no refresh; otherwise beforePosition must lie
    // within 0 to the current list size.
    if (items != null && items.size() > 0) {
      adapter.getItems().addAll(beforePosition, items);
      adapter.notifyDataSetChanged();
    }
  }

  @Override public final void removeAll(List<T> items) {
    if (items == null) return;
    // List.removeAll drops every occurrence equal to any given item, not just the first.
    adapter.getItems().removeAll(items);
    adapter.notifyDataSetChanged();
  }

  @Override public final int indexOf(T item) {
    return adapter.getItems().indexOf(item);
  }
}
