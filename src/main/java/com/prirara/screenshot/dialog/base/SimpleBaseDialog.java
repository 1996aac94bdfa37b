/*
 * Base for dialogs built on an Activity, shown at the bottom with the app dialog theme by default.
 * Subclasses supply the view and the title, and this class routes cancel and dismiss callbacks to
 * an optional DialogListener. Cancel reports onCancelled and then runs the shared dismiss path,
 * which closes the dialog, reports onDismissed and drops the listener.
 */
package com.prirara.screenshot.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.screenshot.R;
import com.prirara.screenshot.permission.DialogUtils;

public abstract class SimpleBaseDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public final Activity activity;
    public Dialog dialog;
    public DialogListener listener;
    private String tag = "SimpleBaseDialog";
    public int theme = R.style.App_Dialog;
    public int gravity = Gravity.BOTTOM;
    public View contentView;
    public String title;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogListener dialogListener = this.listener;
        if (dialogListener != null) {
            dialogListener.onCancelled();
        }
        dismissDialog();
    }

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void setTitle(String str);

    public SimpleBaseDialog(Activity activity) {
        // Throws on a null activity before it is stored, so activity is never null afterwards.
        Intrinsics.checkParameterIsNotNull(activity, "mActivity");
        this.activity = activity;
    }

    public final void dismissDialog() {
        DialogUtils.dismissDialog(this.dialog);
        DialogListener dialogListener = this.listener;
        if (dialogListener != null) {
            dialogListener.onDismissed();
        }
        // Clearing the listener means a second dismissDialog, such as onDismiss arriving after
        // onCancel, notifies nobody, so onDismissed fires at most once per listener.
        this.listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dismissDialog();
    }

    public interface DialogListener {
        void onCancelled();

        void onConfirmed();

        void onDismissed();
    }
}
