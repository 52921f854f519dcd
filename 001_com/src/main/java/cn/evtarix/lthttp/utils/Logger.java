/*
 * Wraps android.util.Log.d behind a global on/off switch, with optional appending of the calling
 * class, method, file and line when showLocation is set.
 */
package cn.evtarix.lthttp.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static String TAG = "Log";
    /**
     * Set through RequestDispatcher.setDebug during init, and when false all debug output is
     * dropped.
     */
    private static boolean enabled = true;
    private static boolean showLocation = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // The tag goes to Log.d, and buildMessage gets "" so no tag prefix is added to the
            // message text.
            Log.d(tag, buildMessage("", msg));
        }
    }

    private static String buildMessage(String tag, String msg) {
        return ((TextUtils.isEmpty(tag) ? "" : tag + " --> ")) + msg +
                (showLocation ? ("\n                                                            --> from : " +
                        getCallerLocation()) : "");
    }

    private static String getCallerLocation() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = findCallerIndex(elements);
        StackTraceElement caller = elements[index];
        StringBuilder builder = new StringBuilder();
        builder.append(getSimpleClassName(caller.getClassName())).append(".")
                .append(caller.getMethodName()).append(" ")
                .append(" (")
                .append(caller.getFileName()).append(":").append(caller.getLineNumber()).append(")");
        return builder.toString();
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        // Keeps the text after the last dot, so "a.b.C" gives "C". A name with no dot gives
        // lastIndex -1 and is returned whole.
        return name.substring(lastIndex + 1);
    }

    private static int findCallerIndex(StackTraceElement[] elements) {
        // Skips the first three stack frames and any further Logger frames, and returns the first
        // frame belonging to another class as the caller.
        for (int i = 3; i < elements.length; i++) {
            if (!elements[i].getClassName().equals(Logger.class.getName())) {
                return i;
            }
        }
        return -1;

    }
}
