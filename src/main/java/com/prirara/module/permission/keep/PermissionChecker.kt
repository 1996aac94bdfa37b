package com.prirara.module.permission.keep

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.support.v4.content.ContextCompat
import com.prirara.module.permission.device.AppOpsMapping

object PermissionChecker {
    /**
     * The permissions of the list that the app does not hold; those with an app op (overlay,
     * usage stats) are held when their op is allowed.
     */
    fun getDeniedPermissions(permissions: List<String>, context: Context): List<String> {
        val appOps = AppOpsMapping().mappings
        return permissions.filter {
            val op = appOps[it]
            if (op == null) ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            else (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
                    .checkOpNoThrow(op, Process.myUid(), context.packageName) != AppOpsManager.MODE_ALLOWED
        }
    }
}
