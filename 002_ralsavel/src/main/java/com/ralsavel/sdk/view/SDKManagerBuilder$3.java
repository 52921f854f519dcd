package com.ralsavel.sdk.view;

import android.app.Activity;

import com.fentenix.sdk.main.FenteNix;
import com.ralsavel.sdk.listener.LTCallback;

/**
 * Runs once HttpClient init finishes. The pay SDK is initialised before the optional game
 * callback.
 */
class SDKManagerBuilder$3 implements LTCallback {
	private final Activity activity;
	private final LTCallback callback;

	SDKManagerBuilder$3(SDKManagerBuilder builder, Activity activity, LTCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void callback(int errorCode, String errorInfo) {
		FenteNix.init(activity, 1, "YOUR_FENTENIX_APP_ID");
		if(callback != null){
			callback.callback(errorCode, errorInfo);
		}
	}
}
