/*
 * Stores a permission list and granted/denied callbacks through chained setters, each returning
 * the same instance. Calling request() hands the stored list to the granted callback without
 * asking the system.
 */
package com.prirara.module.permission.callback

import com.prirara.module.permission.keep.Action
import com.prirara.module.permission.keep.IRequest
import com.prirara.module.permission.keep.RationaleAction

class PermissionRequest : IRequest {
    private var permissions: ArrayList<String>? = null
    private var grantedAction: Action<in List<String>>? = null
    private var deniedAction: Action<in List<String>>? = null
    override fun permission(vararg permissions: String): IRequest = apply {
        // Each call replaces the earlier list rather than adding to it: permission("A", "B") then
        // permission("C") leaves only C.
        if (this.permissions == null) this.permissions = ArrayList()
        else this.permissions?.clear()
        permissions.forEach {
            this.permissions?.add(it)
        }

    }

    override fun permission(permissions: List<String>): IRequest = apply {
        if (this.permissions == null) this.permissions = ArrayList()
        else this.permissions?.clear()
        permissions.forEach {
            this.permissions?.add(it)
        }
    }

    override fun onGranted(granted: Action<in List<String>>): IRequest = apply {
        this.grantedAction = granted
    }

    override fun onRationale(rationale: RationaleAction<in List<String>>): IRequest = apply {

    }

    override fun onDenied(denied: Action<in List<String>>): IRequest = apply {
        this.deniedAction = denied
    }

    // No runtime request is made: the permissions are handed straight to the granted action.
    override fun request() {
        // A permission call must come first, or the cast on the null list throws; with no granted
        // action set, nothing happens.
        grantedAction?.onAction(permissions as List<String>)
    }
}
