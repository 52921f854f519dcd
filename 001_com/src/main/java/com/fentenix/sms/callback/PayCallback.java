package com.fentenix.sms.callback;

/**
 * The result of one SMS payment, given to the caller of SmsPay.requestPay. what is the price in
 * fen; an empty errorCode with isSuccess means the order is confirmed and the operator bills it by
 * SMS; otherwise errorCode tells why it ended (110009 is a cancel by the user).
 */
public interface PayCallback {
	void callbackHandler(boolean isSuccess, int what, String orderId,
			String errorCode, String errorMsg);
}
