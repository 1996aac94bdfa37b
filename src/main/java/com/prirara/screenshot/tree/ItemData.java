/*
 * Tree node with children: setting its data rebuilds the child list through the subclass's
 * loadChildren, and toggling expansion inserts or removes its visible children in the adapter
 * right after this node. The expanded flag starts true.
 */
package com.prirara.screenshot.tree;

import com.prirara.screenshot.adapter2.AdapterHelper;
import com.prirara.screenshot.tree.util.TreeBuilder;

import java.util.List;

public abstract class ItemData<D> extends GalleryEntry<D> {
  public List<GalleryEntry> children;
  public boolean expanded = true;

  public final List<GalleryEntry> getVisibleChildren() {
    // Returns null when no children were loaded, which insertAll and removeAll both treat as
    // nothing to do.
    return children == null ? null : TreeBuilder.expandItems(this, 1);
  }

  @Override public final void setData(D data) {
    super.setData(data);
    // Children are reloaded on every setData, replacing the previous list; the expanded flag is
    // left as it was.
    children = loadChildren(data);
  }

  public final List<GalleryEntry> getChildren() {
    return children;
  }

  public final void setExpanded(boolean expanded) {
    if (expanded) {
      // The flag changes even with no adapter attached, so the state holds once the node is placed
      // in a list.
      this.expanded = true;
      AdapterHelper helper = adapter;
      if (helper != null) {
        // children are inserted right after this entry
        helper.insertAll(helper.indexOf(this) + 1, getVisibleChildren());
        helper.getAdapter().notifyDataSetChanged();
      }
    } else {
      this.expanded = false;
      AdapterHelper helper = adapter;
      if (helper != null) {
        helper.removeAll(getVisibleChildren());
        helper.getAdapter().notifyDataSetChanged();
      }
    }
  }

  protected abstract List<GalleryEntry> loadChildren(D data);
}
