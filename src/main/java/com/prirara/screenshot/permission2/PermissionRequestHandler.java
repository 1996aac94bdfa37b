/*
 * Callback base for a permission request: grant and denial hooks are empty for subclasses to
 * override, the rationale hook proceeds at once, and openSettings sends the user to a settings
 * screen.
 */
package com.prirara.screenshot.permission2;

import android.content.Context;
import android.content.Intent;

import com.prirara.module.permission.keep.PermissionPager;
import com.prirara.module.permission.keep.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionRequestHandler {

  public void onGranted() {

  }

  public void onDenied() {

  }

  public void onRationale(List<String> permissions, RequestExecutor executor) {
    // The list must be an ArrayList; any other List throws ClassCastException here.
    executor.executor((ArrayList<String>) permissions);
  }

  public void openSettings(Context context, List<String> permissions) {
    Intent intent = PermissionPager.INSTANCE.getIntent(context, permissions);

    // fall back to the generic settings page when the specific one can't be opened
    if (!PermissionDialogManager.isIntentResolvable(context, intent)) {
      intent = PermissionPager.INSTANCE.getIntent(context);
    }

    // Needed because the context may not be an Activity, and starting an activity from a
    // non-Activity context requires a new task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
