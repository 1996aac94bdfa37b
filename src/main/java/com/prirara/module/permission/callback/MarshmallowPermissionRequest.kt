/*
 * Collects the permissions and the granted, denied and rationale actions through chained setters
 * that each return this request, then request() works out which permissions are still missing. If
 * none are, the granted action runs at once with the full list. Otherwise a set rationale decides
 * whether to go on, and startRequest hands only the missing ones to PermissionActivity. The
 * setters must be called before request(), because the fields are read only there.
 */
package com.prirara.module.permission.callback

import android.content.Intent
import com.prirara.module.permission.PermissionActivity
import com.prirara.module.permission.device.ContextHolder
import com.prirara.module.permission.keep.Action
import com.prirara.module.permission.keep.IRequest
import com.prirara.module.permission.keep.PermissionChecker
import com.prirara.module.permission.keep.RationaleAction
import com.prirara.module.permission.keep.RequestExecutor

/**
 * The runtime request from level 23: permissions still denied go through PermissionActivity,
 * after the rationale (if one is set) lets the request go on.
 */
class MarshmallowPermissionRequest : IRequest {
    private var permissions: List<String> = ArrayList()
    private var grantedAction: Action<in List<String>>? = null
    private var deniedAction: Action<in List<String>>? = null
    private var rationaleAction: RationaleAction<in List<String>>? = null

    /**
     * toList copies the vararg array, so later changes to the caller's array do not reach this
     * request.
     */
    override fun permission(vararg permissions: String): IRequest = apply { this.permissions = permissions.toList() }

    override fun permission(permissions: List<String>): IRequest = apply { this.permissions = ArrayList(permissions) }

    override fun onGranted(granted: Action<in List<String>>): IRequest = apply { this.grantedAction = granted }

    override fun onRationale(rationale: RationaleAction<in List<String>>): IRequest = apply { this.rationaleAction = rationale }

    override fun onDenied(denied: Action<in List<String>>): IRequest = apply { this.deniedAction = denied }

    override fun request() {
        // Copied into an ArrayList because putStringArrayListExtra in startRequest takes that
        // type.
        val denied = ArrayList(PermissionChecker.getDeniedPermissions(permissions, ContextHolder.getAppContext()))
        val rationale = rationaleAction
        when {
            denied.isEmpty() -> grantedAction?.onAction(permissions)
            // The rationale sees only the missing permissions, and the request goes on only if it
            // invokes the executor, which passes its list on to startRequest.
            rationale != null -> rationale.action(denied, RequestExecutor { startRequest(it) })
            else -> startRequest(denied)
        }
    }

    private fun startRequest(requested: ArrayList<String>) {
        val context = ContextHolder.getAppContext()
        // The callback is registered before the activity starts, so it is in place when the
        // activity reports back.
        PermissionActivity.setCallback(PermissionCallback {
            val denied = PermissionChecker.getDeniedPermissions(permissions, context)
            // The whole list is checked again, so the denied action gets only those still missing,
            // even ones that were not in the request.
            if (denied.isEmpty()) grantedAction?.onAction(permissions) else deniedAction?.onAction(denied)
        })
        // FLAG_ACTIVITY_NEW_TASK is needed because an application context, not an activity, starts
        // the activity.
        context.startActivity(Intent(context, PermissionActivity::class.java)
                .putStringArrayListExtra("key_input_permissions", requested)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
