/*
 * Formats debug messages with the caller's location, gated on the build's debug flag. Each level
 * method, with or without a tag, does nothing in release builds and otherwise passes the message
 * to getMsgFormat. getMsgFormat prefixes the message with getFunctionName's description of the
 * current thread and of the first stack frame that belongs to neither Thread nor this class.
 */
package com.prirara.moudle.statistics.log;

import com.prirara.moudle.statistics.BuildConfig;

public final class LogUtils {
    /**
     * Read once from BuildConfig.DEBUG when the class loads.
     */
    private static boolean isDebug = BuildConfig.DEBUG;
    private static final String APP_TAG = "magic-statistics";

    public static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    /**
     * The raw trace begins with Thread.getStackTrace and this class's own frames, so skipping
     * native, Thread and LogUtils frames leaves the caller. For a call from Foo.bar at Foo.java:42
     * on thread main it returns "[ Thread:main, at Foo.bar(Foo.java:42) ]". Returns null if every
     * frame is skipped.
     */
    private final String getFunctionName() {
        Thread thread = Thread.currentThread();
        StackTraceElement[] stackTraceElements = thread.getStackTrace();
        if (stackTraceElements != null) {
            for (StackTraceElement element : stackTraceElements) {
                if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(LogUtils.class.getName())) {
                    Thread currentThread = Thread.currentThread();

                    StringBuilder builder = new StringBuilder();
                    builder.append("[ ");
                    builder.append("Thread:" + currentThread.getName() + ", ");
                    builder.append("at " + element.getClassName() + ".");
                    builder.append(element.getMethodName() + "(");
                    builder.append(element.getFileName() + ":");
                    builder.append(element.getLineNumber() + ")");
                    builder.append(" ]");

                    return builder.toString();
                }
            }
        }

        return null;
    }
    
    public final void v(String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void v(String tag, String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void d(String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void d(String tag, String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void i(String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void i(String tag, String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void w(String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void w(String tag, String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void e(String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    public final void e(String tag, String msg) {
        if (isDebug) {
            getMsgFormat(msg);
        }
    }
    
    /**
     * A null from getFunctionName is appended as the text "null", so the result is never null.
     */
    private final String getMsgFormat(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(getFunctionName());
        builder.append(": ").append(msg);
        return builder.toString();
    }
    
    
}
