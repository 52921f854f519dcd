package com.fentenix.sms.callback;

/**
 * Told when the SMS order cannot go on, with the error code and message.
 */
public interface OnPayListener {
	void onFailed(String code, String errMsg);
}
