/*
 * Abstract base wrapping a SelectableAdapter that declares the list edits tree entries rely on:
 * locating an item, inserting a run of items before a position, and removing a set of items.
 */
package com.prirara.screenshot.adapter2;

import com.prirara.screenshot.adapter.AdapterItem;
import com.prirara.screenshot.adapter.SelectableAdapter;

import java.util.List;

public abstract class AdapterHelper<T extends AdapterItem> {
  public SelectableAdapter<T> adapter;

  public AdapterHelper(SelectableAdapter<T> adapter) {
    this.adapter = adapter;
  }

  public final SelectableAdapter<T> getAdapter() {
    return adapter;
  }

  public abstract int indexOf(T item);

  public abstract void insertAll(int beforePosition, List<T> items);

  public abstract void removeAll(List<T> items);
}
