/*
 * Sends a phone number as Body.Phone. With a null or empty phone, Body goes out as an empty
 * object.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeReq extends Request {

	private String phone;
	
	public SendSmsCodeReq(String phone)
	{
		this.phone = phone;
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
	 * buildBody reads phone when execute runs, so a number set here after construction is the one
	 * sent.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
