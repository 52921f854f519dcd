/*
 * Sends a phone number and an SMS code in Body for checking. Each is added only when non-empty, so
 * a missing value drops out instead of going as an empty string.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneSmsCodeReq extends Request {

	private String phone;
	private String smsCode;
	
	public VerifyPhoneSmsCodeReq(String phone, String smsCode)
	{
		this.phone = phone;
		this.smsCode = smsCode;
	}
	
	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			if (!TextUtils.isEmpty(phone)) {
				body.put("Phone", phone);
			}
			
			if (!TextUtils.isEmpty(smsCode)) {
				body.put("SmsCode", smsCode);
			}
			
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}
	
	public String getPhone() {
		return phone;
	}

	/**
	 * buildBody reads both fields when execute runs, so a setter call affects any later execute
	 * call.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
