/*
 * Turns raw data into gallery entries and flattens group trees into display order. buildItems
 * wraps each source object in a new instance of the given entry class under one parent group.
 * expandItems lists a group's children depth-first and goes into nested groups according to the
 * expand mode.
 */
package com.prirara.screenshot.tree.util;

import com.prirara.screenshot.tree.GalleryEntry;
import com.prirara.screenshot.tree.ItemData;

import java.util.ArrayList;
import java.util.List;

public final class TreeBuilder {
    /**
     * Returns null for null input and an empty list for empty input. clazz needs a no-argument
     * constructor it can call. Any element whose construction or setData throws is skipped, so
     * positions keep the source index and can have gaps: if element 1 of three fails, the result
     * holds positions 0 and 2.
     */
    public static List<GalleryEntry> buildItems(List listData, Class<? extends GalleryEntry> clazz, ItemData groupItem) {
        if (listData == null) {
            return null;
        }

        int size = listData.size();
        ArrayList<GalleryEntry> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            try {
                Object src = listData.get(i);
                GalleryEntry entry = clazz.newInstance();
                entry.setData(src);
                entry.position = i;
                entry.parent = groupItem;

                items.add(entry);
            } catch (Exception e) {
                // entries that fail to build are skipped
            }
        }

        return items;
    }

    public static ArrayList<GalleryEntry> expandItems(ItemData itemData, int expandMode) {
        ArrayList<GalleryEntry> entries = new ArrayList<>();
        List children = itemData.children;
        // A group with no child list yields an empty list, never null.
        if (children == null) {
            return entries;
        }

        int size = children.size();
        for (int i = 0; i < size; i++) {
            GalleryEntry entry = (GalleryEntry) children.get(i);
            // Each child is added before its own descendants, which gives depth-first order.
            entries.add(entry);
            if (entry instanceof ItemData) {
                List<GalleryEntry> childEntries = null;

                // Example: children [c, H(children d, e)] give [c, H, d, e] in mode 0, [c, H] in
                // mode 1 while H is collapsed, and [c, H] in mode 2.
                switch (expandMode) {
                    case 0: {
                        // expand every nested group
                        ItemData groupItem = (ItemData) entry;
                        if (groupItem.children != null) {
                            childEntries = expandItems(groupItem, 0);
                        }
                        break;
                    }
                    case 1: {
                        // only groups that are expanded
                        ItemData groupItem = (ItemData) entry;
                        if (groupItem.expanded) {
                            // Mode 1 takes whatever getVisibleChildren returns rather than
                            // recursing here.
                            childEntries = groupItem.getVisibleChildren();
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (childEntries != null && childEntries.size() > 0) {
                    entries.addAll(childEntries);
                }
            }
        }

        return entries;
    }
}
