/*
 * Bottom-anchored dialog that shows one permission suggestion and reports the user's choice to
 * listener. createView inflates the layout and must run before setTitle, which fills the icon and
 * text views that createView finds. Pressing continue reports confirmation, and any other
 * dismissal reports cancellation through onDismiss.
 */
package com.prirara.screenshot.dialog.base

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prirara.screenshot.R
import com.prirara.screenshot.permission.PermissionGroups

class PermissionSuggestDialog(activity: Activity) : SimpleBaseDialog(activity) {
    private var descView: TextView? = null
    private var iconView: ImageView? = null
    /**
     * Set before dismissDialog in the click handler, so the onDismiss that follows does not also
     * report a cancel.
     */
    private var continueClicked = false

    init {
        gravity = Gravity.BOTTOM
    }

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.dialog_permission_suggest, null)
        iconView = view.findViewById<View>(R.id.iv_icon) as ImageView
        descView = view.findViewById<View>(R.id.ll_desc) as TextView
        view.findViewById<View>(R.id.bt_continue).apply {
            setOnClickListener {
                continueClicked = true
                listener?.onConfirmed()
                dismissDialog()
            }
        }
        return view
    }

    override fun setTitle(type: String) {
        // If createView has not run yet, the views are null and the ?. calls leave the dialog
        // empty.
        val dialogStates = PermissionGroups.getPermissionDialogs(type)
        if (dialogStates.isNotEmpty()) {
            // Only the first non-null entry is shown
            val iterator = dialogStates.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value != null) {
                    iconView?.setImageResource(entry.value.iconRes)
                    descView?.setText(entry.value.title)
                    return
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        if (!continueClicked) {
            listener?.onCancelled()
        }
        super.onDismiss(dialog)
    }
}
