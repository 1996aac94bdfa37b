/*
 * Wraps a Dialog with the App_Dialog style and the confirm layout. Callers attach their own click
 * listeners to the cancel and confirm buttons and must call dismiss themselves, because neither
 * button closes the dialog on its own. Showing and dismissing go through DialogUtils.
 */
package com.prirara.screenshot.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.prirara.screenshot.R;
import com.prirara.screenshot.permission.DialogUtils;

/**
 * Asks to confirm a deletion, with a cancel and a confirm button.
 */
public class ConfirmDialog {
    private final Dialog dialog;

    public ConfirmDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.App_Dialog);
        // The content view is set in the constructor, so the findViewById calls in the setters can
        // find the two buttons.
        dialog.setContentView(R.layout.dialog_confirm);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        // The listener replaces the button's default handling and does not close the dialog; it
        // has to call dismiss itself, as MainActivity does.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.confirm_btn).setOnClickListener(listener);
    }

    public void show() {
        DialogUtils.showDialog(dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialog(dialog);
    }
}
