/*
 * Shows a suggestion dialog when a permission request needs a rationale, and tracks open dialogs
 * by permission type. requestPermission first looks for a dialog already registered under the
 * type, then asks PermissionChecker2 whether the permission is held, and otherwise starts a
 * request whose callbacks forward to the caller's handler. In onRationale a dialog is built by
 * createDialog, registered with putDialog and shown. Every listener path removes it again with
 * removeDialog, and only confirmation lets the request go on through the executor. openSettings
 * falls back to a generic settings page when the specific one cannot be resolved.
 */
package com.prirara.screenshot.permission2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.module.permission.keep.PermissionPager
import com.prirara.module.permission.keep.RequestExecutor
import com.prirara.screenshot.permission.DialogUtils
import com.prirara.screenshot.dialog.base.PermissionSuggestDialog
import com.prirara.screenshot.dialog.base.SimpleBaseDialog

object PermissionDialogManager {
    /**
     * Keyed by permission type; an entry lives from the moment a rationale dialog is built until
     * it is confirmed, cancelled or dismissed.
     */
    private val dialogMap: MutableMap<String?, PermissionSuggestDialog?> =
        LinkedHashMap<String?, PermissionSuggestDialog?>()

    /**
     * 权限请求
     */
    fun requestPermission(
        activity: Activity,
        type: String,
        handler: PermissionRequestHandler?
    ) {
        val dialog: PermissionSuggestDialog? = dialogMap.get(type)
        // While a dialog for this type is registered, the call returns without touching the
        // handler, so a repeated request during the rationale gets no callback at all.
        if (dialog == null) {
            if (!PermissionChecker2.hasPermission(activity, type)) {
                PermissionChecker2.request(activity, type, object : PermissionRequestHandler() {
                    override fun onRationale(permissions: MutableList<String>, executor: RequestExecutor) {
                        val permissionDialog = createDialog(activity, type)
                        // Registered before showing, so a request made while the dialog is visible
                        // hits the check above and is dropped.
                        putDialog(type, permissionDialog)
                        FirebaseAnalytics.getInstance(activity).logEvent("limit_show", null)
                        permissionDialog.listener = object : SimpleBaseDialog.DialogListener {
                            override fun onDismissed() {
                                removeDialog(type, permissionDialog)
                            }

                            override fun onConfirmed() {
                                FirebaseAnalytics.getInstance(activity).logEvent("limit_click", null)
                                // Resumes the pending request with the same permission list; the
                                // removal that follows also dismisses the dialog.
                                executor.executor(permissions as ArrayList<String>)
                                removeDialog(type, permissionDialog)
                            }

                            override fun onCancelled() {
                                removeDialog(type, permissionDialog)
                            }
                        }
                        DialogUtils.showDialog(permissionDialog.dialog)
                    }

                    override fun onGranted() {
                        handler?.onGranted()
                    }

                    override fun onDenied() {
                        // The toast appears before the handler runs, for every denial reported
                        // here.
                        Toast.makeText(activity, "onDenied", Toast.LENGTH_SHORT).show()
                        handler?.onDenied()
                    }

                    override fun openSettings(context: Context, permissions: MutableList<String>) {
                        // The caller is told the permission was denied before settings open, and
                        // learns nothing of any change made there.
                        handler?.onDenied()
                        var intent = PermissionPager.getIntent(context, permissions)
                        // When no activity answers the permission-specific intent, the
                        // argument-less getIntent is used instead; a failing start is logged and
                        // swallowed.
                        if (!isIntentResolvable(context, intent)) {
                            intent = PermissionPager.getIntent(context)
                        }
                        try {
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                // An already-held permission also reports through onGranted, the same
                // callback a granted request uses.
                handler?.onGranted()
            }
        }
    }

    fun createDialog(activity: Activity, type: String): PermissionSuggestDialog {
        val dialog = PermissionSuggestDialog(activity)
        val inflater: LayoutInflater? = dialog.activity.getLayoutInflater()
        // With no inflater, none of the window setup below runs and only the title at the end is
        // applied.
        if (inflater != null) {
            val view: View? = dialog.createView(inflater)
            // createView must return a view; null stops here with an exception instead of showing
            // an empty dialog.
            if (view == null) {
                throw IllegalStateException("please implement getView()方法")
            }
            dialog.contentView = view
            val title: String? = dialog.title
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title!!)
            }
            // The platform requires requestWindowFeature before setContentView, so those two calls
            // below must keep their order.
            val tempDialog: Dialog = Dialog(dialog.activity, dialog.theme)
            dialog.dialog = tempDialog
            // 去掉对话框自带的标题
            tempDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // 设置对话框的内容布局
            tempDialog.setContentView(view)
            // 点击外部的时候取消对话框
            tempDialog.setCanceledOnTouchOutside(true)
            // 设置窗口显示参数
            val window = tempDialog.window
            val windowParams = window?.attributes
            if (windowParams != null) {
                windowParams.gravity = dialog.gravity
                // Full width with the dialog's own gravity; the height keeps whatever the window
                // already had.
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (window != null) {
                window.attributes = windowParams
            }
            // 设置监听
            tempDialog.setOnCancelListener(dialog)
            // The suggestion dialog object receives the platform cancel and dismiss events itself.
            tempDialog.setOnDismissListener(dialog)
        }
        // Always runs last, so the permission type replaces any title set from dialog.title above.
        dialog.setTitle(type)
        return dialog
    }

    @JvmStatic
    fun isIntentResolvable(context: Context, intent: Intent): Boolean {
        val packageManager: PackageManager? = context.getPackageManager()
        val resolveActivities: MutableList<ResolveInfo>? =
            packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can reach with an implicit intent; a missing package manager or an empty
        // list gives false.
        return resolveActivities != null && resolveActivities.isNotEmpty()
    }

    fun putDialog(type: String?, dialog: PermissionSuggestDialog?) {
        // A null dialog is ignored; a second dialog under the same type replaces the first in the
        // map without dismissing it.
        if (dialog != null) {
            dialogMap.put(type, dialog)
        }
    }

    fun removeDialog(type: String?, dialog: PermissionSuggestDialog) {
        // Removal goes by type, and the containsKey check turns later calls for an already removed
        // type into no-ops, so the dialog is dismissed only on the first call.
        if (dialogMap.containsKey(type)) {
            dialogMap.remove(type)
            dialog.dismissDialog()
        }
    }
}
