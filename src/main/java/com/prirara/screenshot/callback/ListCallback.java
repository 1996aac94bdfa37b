/*
 * Single-method listener that receives a raw list when items change.
 */
package com.prirara.screenshot.callback;

import java.util.List;

public interface ListCallback {

  public void onItemsChanged(List list);
}
