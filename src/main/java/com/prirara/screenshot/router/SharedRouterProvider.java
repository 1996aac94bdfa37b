/*
 * Lets other modules read and write this app's preferences through the router under the
 * "getSharedValue" action. Each SharedAction getter and setter forwards to PrefsHelper. A null
 * context fails the Kotlin parameter check, while null keys and null strings are handled per
 * method as noted below.
 */
package com.prirara.screenshot.router;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.RouterProvider;
import com.prirara.module.router2.action.RouterSharedAction;
import com.prirara.module.screenshot.device.PrefsHelper;

public final class SharedRouterProvider extends RouterProvider {

    @Override
    public final void registerActions() {
        registerAction("getSharedValue", new SharedAction());
    }

    /**
     * Static, unlike AdAction, because it holds no state; the Context arrives with each call.
     */
    private static final class SharedAction extends RouterSharedAction {

        @Override
        public final int getInt(Context context, String key, int defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Unlike getFloat, this passes a null key straight on to PrefsHelper.
            return PrefsHelper.PrefsHelperCompanion.getInt(context, key, defaultValue);
        }

        /**
         * Reads through the helper's preferences field instead of a companion getter. A null key,
         * null helper or null preferences each give defaultValue; otherwise
         * SharedPreferences.getFloat returns the stored float or defaultValue, and throws
         * ClassCastException if the key holds another type.
         */
        @Override
        public final float getFloat(Context context, String key, float defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (key == null) {
                return defaultValue;
            }
            PrefsHelper helper = PrefsHelper.PrefsHelperCompanion.getHelper(context);
            if (helper != null) {
                Intrinsics.checkParameterIsNotNull(key, "key");
                Float value = helper.preferences != null ? Float.valueOf(helper.preferences.getFloat(key, defaultValue)) : null;
                if (value != null) {
                    return value.floatValue();
                }
            }
            return defaultValue;
        }

        @Override
        public final long getLong(Context context, String key, long defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return PrefsHelper.PrefsHelperCompanion.getLong(context, key, defaultValue);
        }

        @Override
        public final String getString(Context context, String key, String defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // A null default becomes "", so a missing key gives "" rather than null through this
            // path.
            return PrefsHelper.PrefsHelperCompanion.getString(context, key, defaultValue == null ? "" : defaultValue);
        }

        @Override
        public final boolean getBoolean(Context context, String key, boolean defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return PrefsHelper.PrefsHelperCompanion.getBoolean(context, key, defaultValue);
        }

        @Override
        public final void setInt(Context context, String key, int value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Each setter boxes its primitive before handing it to the single putValue entry
            // point.
            PrefsHelper.PrefsHelperCompanion.putValue(context, key, Integer.valueOf(value));
        }

        @Override
        public final void setFloat(Context context, String key, float value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper.PrefsHelperCompanion.putValue(context, key, Float.valueOf(value));
        }

        @Override
        public final void setLong(Context context, String key, long value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper.PrefsHelperCompanion.putValue(context, key, Long.valueOf(value));
        }

        @Override
        public final void setString(Context context, String key, String value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // A null value is stored as "", so reading it back gives "" rather than the reader's
            // default.
            PrefsHelper.PrefsHelperCompanion.putValue(context, key, value == null ? "" : value);
        }

        @Override
        public final void setBoolean(Context context, String key, boolean value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper.PrefsHelperCompanion.putValue(context, key, Boolean.valueOf(value));
        }

        public SharedAction() {
        }
    }
}
