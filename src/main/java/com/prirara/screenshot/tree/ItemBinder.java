/*
 * Lets an item report its view type and bind itself to a holder.
 */
package com.prirara.screenshot.tree;

import com.prirara.screenshot.adapter.ItemViewHolder;

public interface ItemBinder {
  int getViewType();

  void bind(ItemViewHolder holder);
}
