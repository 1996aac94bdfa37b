/*
 * Static helpers that show or dismiss a dialog only while its activity can still host a window,
 * swallowing any Throwable so callers never see a failure.
 */
package com.prirara.screenshot.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class DialogUtils {

  public static void showDialog(Dialog dialog) {

    if (dialog == null) {
      return;
    }

    try {
      Context context = dialog.getContext();

      if (context instanceof Activity) {

        // Showing on a finishing activity is skipped, as is showing a dialog already on screen.
        if (((Activity) context).isFinishing()) {
          return;
        }
      }

      if (dialog.isShowing()) {
        return;
      }

      dialog.show();
    } catch (Throwable ignored) {

    }
  }

  public static void dismissDialog(Dialog dialog) {

    if (dialog == null) {
      return;
    }

    try {
      Context context = dialog.getContext();

      if (context instanceof Activity) {
        // A finishing activity still holds the dialog's window; only a destroyed one has lost it.
        if (((Activity) context).isDestroyed()) {
          return;
        }
      }

      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    } catch (Throwable ignored) {

    }
  }
}
