/*
 * Sends a payment password for checking under Body.PayPwd, with the header and Auth from Request.
 * A null or empty password still sends Body, as an empty object.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码校验
 */

public class PaypwdCheckReq extends Request {
	String payPwd;
	public PaypwdCheckReq(String payPwd) {
		this.payPwd = payPwd;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			if (!TextUtils.isEmpty(payPwd)) {
				body.put("PayPwd", payPwd);
			}
			
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}
}
