package com.fentenix.sms.callback;

/**
 * The outcome of one HttpRequest; callback is the request kind (RequestManager.SMS_PAY_*).
 */
public interface OnNetListener {
	void onSuccess(int callback, String response);

	void onFailed(int callback, String er, String msg);

	void onTimeout(int callback);
}
