/*
 * Requests the permissions passed in the key_input_permissions string-list extra at runtime, then
 * tells a static PermissionCallback that the pass is over and finishes. setCallback must be called
 * before the activity starts, because onCreate reads the callback at once. On API 23 and up, with
 * the app also targeting 23 or higher, completion waits for onRequestPermissionsResult; otherwise
 * it is reported straight from onCreate.
 */
package com.prirara.module.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.prirara.module.permission.callback.PermissionCallback;

import java.util.ArrayList;

public final class PermissionActivity extends Activity {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * One static slot shared by every instance; each setCallback call replaces the previous
     * callback.
     */
    private static PermissionCallback callback;
    private final int requestCode = 1;

    public static final void setCallback(PermissionCallback permissionCallback) {
        PermissionActivity.callback = permissionCallback;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("key_input_permissions");
        // With no extra or no callback, nothing is requested: completion is reported, if a
        // callback is set, and the activity finishes.
        if (permissions != null && callback != null) {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            // Runtime dialogs apply only when both the device and the app target are at API 23 or
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(permissions.toArray(new String[0]), this.requestCode);
                // Returning here defers onComplete and finish until the user answers the dialog.
                return;
            }
            for (String permission : permissions) {
                ContextCompat.checkSelfPermission(this, permission);
            }
        }
        PermissionCallback permissionCallback = callback;
        if (permissionCallback != null) {
            permissionCallback.onComplete();
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback permissionCallback = callback;
        if (permissionCallback != null) {
            permissionCallback.onComplete();
        }
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
