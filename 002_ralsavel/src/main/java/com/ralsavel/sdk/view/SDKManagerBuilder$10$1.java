package com.ralsavel.sdk.view;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;

/**
 * Register result. 1 means success: it closes both the register and loading dialogs through code
 * 4. Any other code only hides loading. The caller is always notified.
 */
class SDKManagerBuilder$10$1 implements LTCallback {
	private SDKManagerBuilder$10 clickListener;

	private final Activity activity;
	private final LTCallback callback;

	SDKManagerBuilder$10$1(SDKManagerBuilder$10 clickListener, Activity activity, LTCallback callback) {
		this.clickListener = clickListener;

		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void callback(int errorCode, String errorInfo) {
		if (errorCode == 1) {
			clickListener.builder.handler.sendMessage(clickListener.builder.handler.obtainMessage(4, activity));
		} else {
			clickListener.builder.hideLoading();
		}
		callback.callback(errorCode, errorInfo);
	}
}
