/*
 * Extends the code-and-object process callback with a payment result method.
 */
package com.ralsavel.sdk.listener;

public interface LTPayResultCallback extends  ProcessCallback{
	/**
	 * 支付结果回调
	 */
	public void onPayResult(int code,String orderId, String payType, String extStr);
}
