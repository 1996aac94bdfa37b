/*
 * Maps a group name ("screenshot", "alert", "camera") to its Android permission strings and, for
 * the permissions of a group that are still denied, builds a DialogState with the logo icon and a
 * title string chosen per permission. The lists are filled once in a static initializer and shared
 * by every caller.
 */
package com.prirara.screenshot.permission;

import com.prirara.module.permission.keep.PermissionChecker;
import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.dialog.state.DialogState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PermissionGroups {

  /**
   * Built once when the class loads; getPermissions hands out these very instances, not copies, so
   * callers must treat them as read-only.
   */
  private static ArrayList<String> screenshotPermissions = new ArrayList<>();
  private static ArrayList<String> alertPermissions = new ArrayList<>();
  private static ArrayList<String> cameraPermissions = new ArrayList<>();

  static {
    alertPermissions.add("android.permission.SYSTEM_ALERT_WINDOW");

    screenshotPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
    screenshotPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

    cameraPermissions.add("android.permission.CAMERA");
  }

  public static List<String> getPermissions(String type) {

    // A null type throws NullPointerException, since a String switch calls hashCode on it.
    switch (type) {
      case "screenshot":
        return screenshotPermissions;
      case "alert":
        return alertPermissions;
      case "camera":
        return cameraPermissions;
    }

    // Any other name yields a fresh empty list, so the dialog map for it comes back empty.
    return new ArrayList<>();
  }

  // Builds one dialog entry per permission of the group that is still denied.
  public static Map<String, DialogState> getPermissionDialogs(String type) {
    List<String> permissions = getPermissions(type);
    // LinkedHashMap keeps entries in the order the checker returned the denied permissions.
    Map<String, DialogState> dialogs = new LinkedHashMap<>();

    if (permissions != null) {
      List<String> deniedPermissions =
          PermissionChecker.INSTANCE.getDeniedPermissions(permissions,
              ScreenShortApplication.getAppContext());

      for (String permission : deniedPermissions) {
        switch (permission) {
          case "android.permission.READ_EXTERNAL_STORAGE":
          // Both storage permissions share one title; with both denied, e.g. for "screenshot", the
          // map holds two entries keyed by each permission with the same text.
          case "android.permission.WRITE_EXTERNAL_STORAGE": {

            DialogState dialogState = new DialogState();
            dialogState.iconRes = R.drawable.logo;
            dialogState.setTitle(ScreenShortApplication.getAppContext()
                .getString(R.string.permission_dialog_suggest));

            dialogs.put(permission, dialogState);
            break;
          }
          case "android.permission.SYSTEM_ALERT_WINDOW": {
            DialogState dialogState = new DialogState();
            dialogState.iconRes = R.drawable.logo;
            dialogState.setTitle(ScreenShortApplication.getAppContext()
                .getString(R.string.flaot_window_permission_dialog_msg));

            dialogs.put(permission, dialogState);
            break;
          }
          case "android.permission.CAMERA": {
            DialogState dialogState = new DialogState();
            dialogState.iconRes = R.drawable.logo;
            dialogState.setTitle(ScreenShortApplication.getAppContext()
                .getString(R.string.camera_permission_dialog_msg));

            dialogs.put(permission, dialogState);
            break;
          }
        }
      }
    }

    return dialogs;
  }
}
