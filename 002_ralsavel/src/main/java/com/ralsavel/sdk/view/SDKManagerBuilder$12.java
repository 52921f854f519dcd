/*
 * Handles the result of a payment started by SDKManagerBuilder.startPay: it hides the loading
 * dialog and reports to the game's LTCallback. A code of 0 counts as success only when checkSign
 * verifies the signed data that came with it. Results go out as JSON from
 * FloatWindowManager.buildResultJson. The result type is 0 for verified success, 3 for a failed
 * check or code -1, and the raw code for anything else.
 */
package com.ralsavel.sdk.view;

import android.text.TextUtils;
import android.util.Log;

import com.fentenix.utils.RSAHelper;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.listener.LTPayResultCallback;
import com.ralsavel.sdk.util.FloatWindowManager;

import java.net.URLDecoder;

class SDKManagerBuilder$12 implements LTPayResultCallback {
	/**
	 * onPayResult compares checkSign's return against this text with equals, so any other text,
	 * such as the empty-sign or failed-check text, is reported as failure.
	 */
	private static final String PAY_SUCCESS = "\u652F\u4ED8\u6210\u529F";

	private SDKManagerBuilder builder;
	
	private final LTCallback callback;

	SDKManagerBuilder$12(SDKManagerBuilder builder, LTCallback callback) {
		this.builder = builder;
		
		this.callback = callback;
	}
	
	@Override
	public void onPayResult(int payResultCode, String signValue,
			String resultInfo, String extra) {
		builder.hideLoading();
		// -1 is handled before the switch and maps to type 3. This path skips a null callback
		// too.
		if (payResultCode == -1){
			if(callback != null){
				callback.callback(-1, FloatWindowManager.buildResultJson(3, resultInfo, ""));
			}
			return;
		}
		switch (payResultCode) {
		case 0:
			if(callback != null){
				String signInfo = checkSign(signValue);
				if(PAY_SUCCESS.equals(signInfo)){
					callback.callback(1, FloatWindowManager.buildResultJson(0, signInfo, extra));
				}else {
					callback.callback(-1, FloatWindowManager.buildResultJson(3, signInfo, extra));
				}
			}
			break;
		default:
			Log.e("SDK", "failure pay, callback cp errorinfo : " + payResultCode + "," + resultInfo);
			if(callback != null){
				// Any other code passes through unchanged as the result type. For example, code 2
				// becomes buildResultJson(2, resultInfo, extra) with callback code -1.
				callback.callback(-1, FloatWindowManager.buildResultJson(payResultCode, resultInfo, extra));
			}
			break;
		}
		Log.d("SDK", "requestCode:" + payResultCode + ",signvalue:" + signValue + ",resultInfo:" + resultInfo);
	}
	
	/**
	 * Expects signValue as &signdata=<encoded data>&sign=<encoded signature>&signtype=RSA, in that
	 * order, and beginning with &signdata=. For "&signdata=a%3D1&sign=xy&signtype=RSA" the data is
	 * "a=1", the signature "xy" and the type "RSA".
	 */
	private String checkSign(String signValue) {
		Log.i("SDK", "sign = " + signValue);
		if(TextUtils.isEmpty(signValue)){
			Log.e("SDK", "pay success,but it's signValue is null");
			return "\u652F\u4ED8\u6210\u529F,\u4F46\u662F\u6CA1\u6709\u6570\u636E\u8FD4\u56DE";
		}
		
		boolean valid = false;
		// If a tag is missing, indexOf returns -1 and substring throws; the empty catch leaves
		// valid false, so the failure text is returned rather than an exception.
		try {
			String signDataTag = "&signdata=";
			String signSignTag = "&sign=";
			String signTypeTag = "&signtype=";
			
			int indexSignSign = signValue.indexOf(signSignTag);
			int indexSignType = signValue.indexOf(signTypeTag);
			
			String signdata = signValue.substring(signDataTag.length(), indexSignSign);
			signdata = URLDecoder.decode(signdata);
			
			String signSign = signValue.substring(indexSignSign + signSignTag.length(), indexSignType);
			signSign = URLDecoder.decode(signSign);
			
			String signType = signValue.substring(indexSignType + signTypeTag.length());
			// Only RSA is verified; any other signtype leaves valid false.
			if(signType.equals("RSA")){
				String rsa = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzrB1i5VlMtjQnDd94on6yPqLJxmxVOTei15nFAtykWQkcjWMx+XaKGEu2xwYMrECLHxS34rQoqKHuq6humNiNszNX1Y7WyuXURaF1DQg6JcswMWkcGjvwFR0JZaVgoMyTRc4tI74NFcBIcSiokWYZTD4xPichn4LupwPuN9gCkQIDAQAB";
				valid = RSAHelper.verify(signdata, rsa, signSign);
			}
		} catch (Exception e) { }
		
		if(valid){
			return PAY_SUCCESS;
		}else {
			return "\u652F\u4ED8\u6210\u529F,\u5B89\u5168\u9A8C\u8BC1\u51FA\u9519";
		}
	}

	/**
	 * Only hides the loading dialog; both arguments are ignored.
	 */
	@Override
	public void callback(int arg0, Object arg1) {
		builder.hideLoading();
	}
}
