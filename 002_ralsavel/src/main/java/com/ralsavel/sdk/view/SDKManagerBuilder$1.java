package com.ralsavel.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Drives the verification-code countdown. Each message carries the TextView to refresh.
 */
class SDKManagerBuilder$1 implements Handler.Callback {
	private SDKManagerBuilder builder;

	SDKManagerBuilder$1(SDKManagerBuilder builder) {
		this.builder = builder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		builder.checkCode((TextView) msg.obj);
		return false;
	}
}
