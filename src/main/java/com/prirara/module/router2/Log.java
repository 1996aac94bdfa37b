/*
 * Debug-only logging helpers and a reflective object dumper, all reached through the single
 * INSTANCE. When DEBUG is true, each level method builds a message string that starts with the
 * caller's file, method and line, which callerLocation reads from the stack. toString walks an
 * object's class chain and feeds each mutable instance field into a JSONObject through
 * collectFields. toString returns an empty string when it fails, while collectFields catches its
 * own errors and keeps the fields it has already gathered.
 */
package com.prirara.module.router2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class Log {
  public static final Log INSTANCE = new Log();

  private Log() {}

  /**
   * Formats the current time to the millisecond in debug builds only, using Locale.US so the
   * digits stay ASCII; release builds get an empty string.
   */
  public final String getTime() {
    if (BuildConfig.DEBUG) {
      Date now = new Date();
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
      return format.format(now);
    }
    return "";
  }

  // Describes the caller of the logging method as [file|method|line].
  private final String callerLocation() {
    if (BuildConfig.DEBUG) {
      // Frame 0 is this method and frame 1 is the logging method that called it, so frame 2 is the
      // code that logged; calling this from anywhere else would report the wrong location.
      StackTraceElement element = new Exception().getStackTrace()[2];
      StringBuilder sb = new StringBuilder().append("[");
      return sb.append(element.getFileName()).append("|").append(element.getMethodName()).append("|").append(element.getLineNumber()).append("]").toString();
    }
    return "";
  }

  public final void i(String tag, String message) {
    if (BuildConfig.DEBUG) {
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(": ").append(message);
    }
  }

  public final void d(String tag, String message) {
    if (BuildConfig.DEBUG) {
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(": ").append(message);
    }
  }

  public final void v(String tag, String message) {
    if (BuildConfig.DEBUG) {
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(": ").append(message);
    }
  }

  public final void w(String tag, String message, Throwable throwable) {
    if (BuildConfig.DEBUG) {
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(": ").append(message);
    }
  }

  public final void e(String tag, String message, Throwable throwable) {
    if (BuildConfig.DEBUG) {
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(": ").append(message);
    }
  }

  public final void t(String tag, long startTimestamp, String message) {
    if (BuildConfig.DEBUG) {
      // Elapsed time is now minus startTimestamp in milliseconds, so a start taken with
      // System.currentTimeMillis() 250 ms earlier reads as consume time is 250.
      StringBuilder buffer = new StringBuilder().append(INSTANCE.callerLocation()).append(", consume time is ").append(System.currentTimeMillis() - startTimestamp).append(", ").append(message);
    }
  }

  /**
   * The result is the simple class name, a colon and the JSON of the gathered fields, e.g.
   * User:{"id":1}; a null argument fails at getClass and yields an empty string.
   */
  public final String toString(Object any) {
    try {
      JSONObject json = new JSONObject();
      StringBuilder buffer = new StringBuilder();
      Class clazz = any.getClass();
      buffer.append(clazz.getSimpleName()).append(":");
      // Walk up the class hierarchy, collecting fields until Object is reached.
      while (true) {
        if ((clazz == null) || (clazz == Object.class)) {
          break;
        }
        // Subclass fields are added first, so a superclass field with the same name overwrites the
        // subclass value in the JSON.
        INSTANCE.collectFields(any, clazz, json);
        clazz = clazz.getSuperclass();
      }
      return buffer.append(json.toString()).toString();
    } catch (Exception e) {
      if (BuildConfig.DEBUG) {
        INSTANCE.e("magic-router", e.toString(), null);
      }
    }
    return "";
  }

  private final void collectFields(Object any, Class<?> clazz, JSONObject json) {
    try {
      for (Field field : clazz.getDeclaredFields()) {
        int modifier = field.getModifiers();
        // Only mutable instance fields are dumped; static, final and transient ones are skipped.
        if ((!Modifier.isStatic(modifier))
            && (!Modifier.isFinal(modifier))
            && (!Modifier.isTransient(modifier))) {
          // Needed to read private fields; a failure here or in put ends the loop for this class
          // but keeps the fields already added.
          field.setAccessible(true);
          json.put(field.getName(), field.get(any));
        }
      }
    } catch (Throwable e) {
      if (BuildConfig.DEBUG) {
        INSTANCE.e("magic-router", e.toString(), null);
      }
    }
  }
}
