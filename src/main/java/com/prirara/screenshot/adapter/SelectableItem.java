/*
 * Selection flag and id; bindItem tags each row with the id.
 */
package com.prirara.screenshot.adapter;

public class SelectableItem {
    public boolean selected;
    public int id;
}
