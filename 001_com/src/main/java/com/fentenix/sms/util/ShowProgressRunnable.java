/*
 * Wraps a UI.showProgressDialog call in a Runnable, so code that runs Runnables can show the
 * dialog later with the activity, message and request manager captured at construction.
 */
package com.fentenix.sms.util;

import android.app.Activity;

import com.fentenix.sms.net.RequestManager;

class ShowProgressRunnable
		implements Runnable {
	private final Activity activity;
	private final String message;
	private final RequestManager requestManager;

	ShowProgressRunnable(Activity activity, String message,
			RequestManager requestManager) {
		this.activity = activity;
		this.message = message;
		this.requestManager = requestManager;
	}

	public void run() {
		UI.showProgressDialog(activity, message, requestManager);
	}
}
