/*
 * Wraps one SharedPreferences file named sp as a process-wide singleton with typed put and get
 * helpers. getHelper creates the instance on first use under a lock. putValue picks the editor
 * method from the value's runtime type and commits at once. Each getter falls back to its default
 * when the key is null or no preferences exist. All helpers are static, so companion and Companion
 * are just two ways to reach them.
 */
package com.prirara.module.screenshot.device;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PrefsHelper {

    /**
     * Both come from the constructor's context, and every putValue call reuses the same editor
     * object.
     */
    public SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public static final Companion Companion = new Companion();

    /** The same helpers under the name Kotlin callers use. */
    public static final class Companion extends PrefsHelperCompanion {
        private Companion() {
            super((byte) 0);
        }
    }

    public static class PrefsHelperCompanion {
        /**
         * Double-checked creation: the volatile read skips the lock once an instance exists, and
         * the second read inside the lock stops two threads from each building one. Only the first
         * caller's context is used; later contexts are ignored.
         */
        public static PrefsHelper getHelper(Context context) {
            PrefsHelper existing = PrefsHelper.instance;
            if (existing == null) {
                synchronized (Reflection.getOrCreateKotlinClass(PrefsHelper.class)) {
                    PrefsHelper helper = PrefsHelper.instance;
                    if (helper == null) {
                        helper = new PrefsHelper(context, "sp");
                        PrefsHelper.instance = helper;
                    }
                }
            }
            return PrefsHelper.instance;
        }

        public static void putValue(Context context, String key, Object value) {
            SharedPreferences.Editor editor;
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(value, "value");
            PrefsHelper helper;
            // A null key makes the call a silent no-op.
            if (key != null) {
                helper = PrefsHelper.companion.getHelper(context);
                if (helper != null) {
                    Intrinsics.checkParameterIsNotNull(key, "key");
                    Intrinsics.checkParameterIsNotNull(value, "value");
                    // Any type not listed, such as a Double, falls to the last branch and is
                    // stored as its toString text, so reading it back needs getString.
                    if (value instanceof String) {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putString(key, (String) value);
                        }
                    } else if (value instanceof Integer) {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putInt(key, ((Number) value).intValue());
                        }
                    } else if (value instanceof Boolean) {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putBoolean(key, ((Boolean) value).booleanValue());
                        }
                    } else if (value instanceof Float) {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putFloat(key, ((Number) value).floatValue());
                        }
                    } else if (value instanceof Long) {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putLong(key, ((Number) value).longValue());
                        }
                    } else {
                        editor = helper.editor;
                        if (editor != null) {
                            editor.putString(key, value.toString());
                        }
                    }
                    editor = helper.editor;
                    if (editor != null) {
                        // commit writes to disk on the calling thread, and its boolean result is
                        // ignored.
                        editor.commit();
                        return;
                    }
                    return;
                }
            }
        }

        public static String getString(Context context, String key, String defaultObject) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(defaultObject, "defaultObject");
            PrefsHelper helper;
            String string;
            if (key != null) {
                helper = PrefsHelper.companion.getHelper(context);
                if (helper != null) {
                    Intrinsics.checkParameterIsNotNull(key, "key");
                    Intrinsics.checkParameterIsNotNull(defaultObject, "defaultObject");
                    SharedPreferences preferences = helper.preferences;
                    // An absent key yields defaultObject. A value stored under another type makes
                    // getString throw ClassCastException, which is not caught here.
                    string = preferences != null ? preferences.getString(key, defaultObject) : null;
                    if (string == null) {
                        string = defaultObject;
                    }
                } else {
                    string = defaultObject;
                }
                if (string != null) {
                    return string;
                }
            }
            // Reached for a null key. A helper with null preferences returns defaultObject through
            // the branch above.
            return defaultObject;
        }

        public static int getInt(Context context, String key, int defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper helper;
            if (key != null) {
                helper = PrefsHelper.companion.getHelper(context);
                if (helper != null) {
                    Intrinsics.checkParameterIsNotNull(key, "key");
                    SharedPreferences preferences = helper.preferences;
                    // A key written through putValue with a Long or Boolean makes getInt throw
                    // ClassCastException rather than return the default.
                    Integer value = preferences != null ? Integer.valueOf(preferences.getInt(key, defaultValue)) : null;
                    if (value != null) {
                        return value.intValue();
                    }
                }
            }
            return defaultValue;
        }

        public static boolean getBoolean(Context context, String key, boolean defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper helper;
            if (key != null) {
                helper = PrefsHelper.companion.getHelper(context);
                if (helper != null) {
                    Intrinsics.checkParameterIsNotNull(key, "key");
                    SharedPreferences preferences = helper.preferences;
                    Boolean value = preferences != null ? Boolean.valueOf(preferences.getBoolean(key, defaultValue)) : null;
                    if (value != null) {
                        return value.booleanValue();
                    }
                }
            }
            return defaultValue;
        }

        public static long getLong(Context context, String key, long defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PrefsHelper helper;
            if (key != null) {
                helper = PrefsHelper.companion.getHelper(context);
                if (helper != null) {
                    Intrinsics.checkParameterIsNotNull(key, "key");
                    SharedPreferences preferences = helper.preferences;
                    // Integer values stored through putValue go through putInt, so reading them
                    // here throws instead of widening.
                    Long value = preferences != null ? Long.valueOf(preferences.getLong(key, defaultValue)) : null;
                    if (value != null) {
                        return value.longValue();
                    }
                }
            }
            return defaultValue;
        }

        private PrefsHelperCompanion() {
        }

        public PrefsHelperCompanion(byte marker) {
            this();
        }
    }

    /**
     * volatile, so a thread that skips the lock still sees a fully built helper.
     */
    private static volatile PrefsHelper instance;
    public static final PrefsHelperCompanion companion = new PrefsHelperCompanion((byte) 0);

    public static final PrefsHelper getInstance() {
        return PrefsHelper.instance;
    }

    /**
     * Setting null makes the next getHelper build a new helper from that caller's context.
     */
    public static final void setInstance(PrefsHelper prefsHelper) {
        PrefsHelper.instance = prefsHelper;
    }

    public PrefsHelper(Context context, String FILE_NAME) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(FILE_NAME, "FILE_NAME");
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
        // A null preferences object leaves editor null. putValue then writes nothing, and the
        // getters return their defaults.
        this.editor = sharedPreferences != null ? sharedPreferences.edit() : null;
    }
}
