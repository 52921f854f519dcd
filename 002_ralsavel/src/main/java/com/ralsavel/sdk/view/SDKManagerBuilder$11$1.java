package com.ralsavel.sdk.view;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavel.sdk.listener.LTCallback;

/**
 * SMS-send result. Loading is always hidden. On success (1), codeTime is reset and the 60 s
 * countdown starts. The server message is always shown as a toast.
 */
class SDKManagerBuilder$11$1 implements LTCallback {
	private SDKManagerBuilder$11 clickListener;

	private final TextView verificationCode;
	private final Activity activity;

	SDKManagerBuilder$11$1(SDKManagerBuilder$11 clickListener, TextView verificationCode, Activity activity) {
		this.clickListener = clickListener;

		this.verificationCode = verificationCode;
		this.activity = activity;
	}

	@Override
	public void callback(int errorCode, String errorInfo) {
		clickListener.builder.hideLoading();
		if(errorCode == 1){
			SDKManagerBuilder.codeTime = System.currentTimeMillis();
			clickListener.builder.checkCode(verificationCode);
		}
		Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
	}
}
