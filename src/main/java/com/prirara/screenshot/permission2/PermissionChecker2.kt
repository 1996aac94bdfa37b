package com.prirara.screenshot.permission2

import android.app.Activity
import android.content.Context
import com.prirara.module.permission.keep.Action
import com.prirara.module.permission.keep.PermissionChecker
import com.prirara.module.permission.keep.PermissionRequest
import com.prirara.module.permission.keep.RationaleAction
import com.prirara.screenshot.permission.PermissionGroups

/**
 * Checks and requests the app's permission groups ("screenshot" storage, "alert" overlay,
 * "camera") through the permission module. The handler hears onGranted once the group is
 * granted, onRationale before the system is asked, onDenied on a refusal, and
 * openSettings when only the settings page can grant it (the overlay).
 */
object PermissionChecker2 {
    @JvmStatic
    fun hasPermission(context: Context, type: String): Boolean {
        return PermissionChecker.getDeniedPermissions(PermissionGroups.getPermissions(type), context).isEmpty()
    }

    @JvmStatic
    fun request(activity: Activity, type: String, handler: PermissionRequestHandler) {
        requestPermission(activity, type, handler)
    }

    @JvmStatic
    fun requestPermission(context: Context, type: String, handler: PermissionRequestHandler) {
        PermissionRequest.INSTANCE.with(context)
                .permission(PermissionGroups.getPermissions(type))
                .onGranted(Action { handler.onGranted() })
                .onRationale(RationaleAction { permissions, executor -> handler.onRationale(permissions, executor) })
                .onDenied(Action { denied ->
                    if (denied.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
                        handler.openSettings(context, denied)
                    } else {
                        handler.onDenied()
                    }
                })
                .request()
    }
}
