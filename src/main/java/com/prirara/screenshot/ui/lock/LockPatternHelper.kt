/*
 * Answers whether a secure lock is configured, returning false rather than throwing whenever the
 * lookup fails.
 */
package com.prirara.screenshot.ui.lock

import android.content.Context

object LockPatternHelper {
    // Asks the hidden LockPatternUtils via reflection whether a secure lock is set
    @JvmStatic
    fun isSecure(context: Context): Boolean {
        var ret: Boolean
        try {
            val cls = Class.forName("com.android.internal.widget.LockPatternUtils")

            val constructor = cls?.getConstructor(Context::class.java)
            val lockPatternUtils = constructor?.newInstance(context)

            val method = cls?.getMethod("isSecure")
            ret = method?.invoke(lockPatternUtils) as Boolean
        } catch (e: Exception) {
            // Every failure lands here: an absent class, constructor or method, an invocation
            // error, or a null or non-Boolean result.
            ret = false
        }

        return ret
    }
}
