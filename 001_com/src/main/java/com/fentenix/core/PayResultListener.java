/*
 * Receives the single outcome of a payment-result poll: success, failure, redirect or cancel.
 */
package com.fentenix.core;

public interface PayResultListener {
	public void onSuccess();

	public void onFailure(int code, String msg);
	
	public void onUnfinished(String msg, String pageId);

	public void onCancel();
}
