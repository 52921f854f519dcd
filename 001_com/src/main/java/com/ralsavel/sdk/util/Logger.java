/*
 * Writes to logcat only while SDKManager.debugMode is true, and tags each line with the ltsdk-
 * prefix joined to the caller's tag; the untagged forms use ltsdk- alone. debug, info and log all
 * route to logDebug and print at debug level. Only the logError methods write at error level.
 */
package com.ralsavel.sdk.util;

import com.ralsavel.sdk.SDKManager;

public class Logger {

	public static void logDebug(String tag, String message) {
		if (SDKManager.debugMode) {
			android.util.Log.d("ltsdk-" + tag, message);
		}
	}

	public static void logDebug(String message) {
		if (SDKManager.debugMode) {
			android.util.Log.d("ltsdk-", message);
		}
	}

	public static void logError(String tag, String message) {
		if (SDKManager.debugMode) {
			android.util.Log.e("ltsdk-" + tag, message);
		}
	}

	public static void logError(String message) {
		if (SDKManager.debugMode) {
			android.util.Log.e("ltsdk-", message);
		}
	}

	public static void debug(String tag, String message) {
		logDebug(tag, message);
	}

	public static void debug(String message) {
		logDebug(message);
	}

	public static void info(String tag, String message) {
		logDebug(tag, message);
	}

	public static void info(String message) {
		logDebug(message);
	}

	public static void log(String tag, String message) {
		logDebug(tag, message);
	}

	public static void log(String message) {
		logDebug(message);
	}

}
