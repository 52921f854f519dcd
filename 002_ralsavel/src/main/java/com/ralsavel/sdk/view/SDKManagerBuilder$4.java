package com.ralsavel.sdk.view;

import android.app.Activity;

import com.ralsavel.sdk.exception.LTCallbackListenerNullException;
import com.ralsavel.sdk.listener.LTCallback;

/**
 * Auto-login result. Success clears isLoginTimeOut. Failure sets it and shows the login dialog, so
 * the next login does not auto-login. The caller is notified either way.
 */
class SDKManagerBuilder$4 implements LTCallback {
	private SDKManagerBuilder builder;

	private final Activity activity;
	private final LTCallback callback;

	SDKManagerBuilder$4(SDKManagerBuilder builder, Activity activity, LTCallback callback) {
		this.builder = builder;

		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void callback(int errorCode, String errorInfo) {
		builder.hideLoading();
		if(errorCode == 1){
			SDKManagerBuilder.isLoginTimeOut = false;
		}else {
			SDKManagerBuilder.isLoginTimeOut = true;
			try {
				builder.userLogin(activity, true, callback);
			} catch (LTCallbackListenerNullException ignored) { }
		}
		callback.callback(errorCode, errorInfo);
	}
}
