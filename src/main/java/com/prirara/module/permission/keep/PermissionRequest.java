/*
 * A singleton entry point that stores the given Context in ContextHolder and returns a shared
 * IRequest. The implementation is chosen once, when the class loads: MarshmallowPermissionRequest
 * on API 23 and up, the callback-package PermissionRequest below that.
 */
package com.prirara.module.permission.keep;

import android.content.Context;
import android.os.Build;

import com.prirara.module.permission.callback.MarshmallowPermissionRequest;
import com.prirara.module.permission.device.ContextHolder;

public final class PermissionRequest {
    public static final PermissionRequest INSTANCE = new PermissionRequest();
    private static IRequest mRequest = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? new MarshmallowPermissionRequest() : new com.prirara.module.permission.callback.PermissionRequest();

    private PermissionRequest() {
    }

    public final IRequest with(Context context) {
        ContextHolder.setAppContext(context);
        return mRequest;
    }

    public final IRequest with(Context context, boolean checkByIntent) {
        ContextHolder.setAppContext(context);
        // Because mRequest is static, this swap below API 23 also applies to every later caller,
        // including those using with(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && checkByIntent) {
            mRequest = new MarshmallowPermissionRequest();
        }
        return mRequest;
    }
}
