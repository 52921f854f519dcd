package com.ralsavel.sdk.view;

import android.os.Handler;
import android.os.Message;

import com.ralsavel.sdk.exception.LTCallbackListenerNullException;

/**
 * Runs on the main looper. It switches dialogs by the codes defined in SDKManagerBuilder.
 */
class SDKManagerBuilder$2 implements Handler.Callback {
	private SDKManagerBuilder builder;

	SDKManagerBuilder$2(SDKManagerBuilder builder) {
		this.builder = builder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				builder.loadingDlg.hide();
				builder.loginDlg.hide();
				break;
			case 1:
				builder.loadingDlg.hide();
				break;
			// Code 2 swaps login for register, and code 3 swaps back. Both expect a HandlerVO in
			// obj.
			case 2:
				try {
					SDKManagerBuilder$HandlerVO obj = (SDKManagerBuilder$HandlerVO) msg.obj;
					builder.loginDlg.hide();
					builder.register(obj.activity, obj.callback);
				} catch (LTCallbackListenerNullException ignored) { }
				break;
			case 3:
				try {
					SDKManagerBuilder$HandlerVO obj = (SDKManagerBuilder$HandlerVO) msg.obj;
					builder.registerDlg.hide();
					builder.userLogin(obj.activity, obj.callback);
				} catch (LTCallbackListenerNullException ignored) { }
				break;
			case 4:
				builder.registerDlg.hide();
				builder.loadingDlg.hide();
				break;
			default:
				break;
		}
		return false;
	}
}
