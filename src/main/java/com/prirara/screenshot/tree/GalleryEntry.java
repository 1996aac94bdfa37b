/*
 * Base for one entry in the gallery's tree list: it holds a typed data value, a link to its parent
 * node and the adapter helper used to edit the list.
 */
package com.prirara.screenshot.tree;

import com.prirara.screenshot.adapter.AdapterItem;
import com.prirara.screenshot.adapter.ItemViewHolder;
import com.prirara.screenshot.adapter2.AdapterHelper;

public abstract class GalleryEntry<D> extends AdapterItem {
  protected D nodeData;
  public ItemData parent;
  public AdapterHelper adapter;
  public int position = -1;

  public final ItemData getParent() {
    return parent;
  }

  public final AdapterHelper getAdapter() {
    return adapter;
  }

  public final D getData() {
    return nodeData;
  }

  public void setData(D data) {
    this.nodeData = data;
  }

  public void onClick(ItemViewHolder holder) {
  }
}
