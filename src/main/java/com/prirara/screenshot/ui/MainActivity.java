/*
 * The gallery screen places a new ImageFragment over the content area and listens for its action
 * codes, opening a delete confirmation on code 3. The permission request named by an intent's
 * action is made both on launch and on every later intent, and the fragment's loader restarts when
 * the screen comes back into view. Back first leaves selection mode and only then closes the
 * screen.
 */
package com.prirara.screenshot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.prirara.screenshot.permission2.PermissionDialogManager;
import com.prirara.screenshot.ui.fragment.ImageFragment;
import com.prirara.screenshot.view.ConfirmDialog;

/**
 * The gallery screen: hosts ImageFragment and answers its delete request after a confirmation.
 */
public class MainActivity extends BaseActivity {
    ImageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every onCreate, and replace puts it in
        // android.R.id.content, so there is only one gallery fragment.
        fragment = new ImageFragment();
        fragment.setActionListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                // Only code 3 is acted on; any other code from the fragment is ignored.
                if (code == 3) {
                    confirmDelete();
                }
                // Function1 requires a return value, so Unit.INSTANCE is returned where a Kotlin
                // lambda would return Unit.
                return Unit.INSTANCE;
            }
        });
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        // The launching intent is handled here, and onNewIntent handles the later ones, so a
        // permission action works on a fresh start as well as on an already open screen.
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Captures saved or deleted while another screen was on top show when the gallery returns.
        if (fragment.getLoader() != null) {
            fragment.getLoader().start();
        }
    }

    private void handleAction(Intent intent) {
        // A null intent gives a null action, which matches neither branch, so nothing is
        // requested.
        String action = intent != null ? intent.getAction() : null;
        if ("request_camera_permission".equals(action)) {
            PermissionDialogManager.INSTANCE.requestPermission(this, "camera", null);
        } else if ("action_request_permission".equals(action)) {
            PermissionDialogManager.INSTANCE.requestPermission(this, "alert", null);
        }
    }

    private void confirmDelete() {
        // A new dialog is built for each request, so the listeners below refer to this dialog
        // only.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the delete starts, so it cannot be confirmed a
                // second time while the fragment deletes.
                dialog.dismiss();
                fragment.deleteSelectedImages();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // A visible selection action bar means selection mode is on; Back then leaves that mode
        // and keeps the screen open.
        if (fragment.getActionBarSelected() != null && fragment.getActionBarSelected().getVisibility() == View.VISIBLE) {
            fragment.exitSelectMode();
            return;
        }
        super.onBackPressed();
    }
}
