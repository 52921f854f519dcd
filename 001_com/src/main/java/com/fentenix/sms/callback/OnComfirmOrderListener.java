package com.fentenix.sms.callback;

/**
 * The outcome of the order-confirmation request.
 */
public interface OnComfirmOrderListener {
	void onSuccess();

	void onFailed(String code, String errMsg);
}
