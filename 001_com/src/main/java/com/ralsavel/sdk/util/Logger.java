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

}
