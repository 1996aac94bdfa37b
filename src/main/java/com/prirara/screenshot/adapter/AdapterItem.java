/*
 * Base type for one adapter row: it holds a selectable data item, takes its binding behaviour from
 * ItemBinder, and carries the application context.
 */
package com.prirara.screenshot.adapter;

import android.content.Context;

import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.tree.ItemBinder;

public abstract class AdapterItem<T extends SelectableItem> implements ItemBinder {

    public T data;
    public Context context = ScreenShortApplication.getAppContext();
}
