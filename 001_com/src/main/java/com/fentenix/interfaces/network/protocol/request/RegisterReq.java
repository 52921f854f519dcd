/*
 * Sends registration data in Body: LoginName, PassWord, a fixed RegType of 1, IsBind, and SmsCode
 * only when one was given.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterReq extends Request {
	private String loginName;
	private String passWord;
	private String smsCode;
	/**
	 * buildBody reads this when execute runs, so set it before then; it defaults to 0.
	 */
	public int IsBind = 0;

	public RegisterReq(String loginName, String passWord, String smsCode) {
		this.loginName = loginName;
		this.passWord = passWord;
		this.smsCode = smsCode;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("LoginName", loginName);
			body.put("PassWord", passWord);
			// Always 1, since no constructor argument changes it.
			body.put("RegType", 1);
			body.put("IsBind", IsBind);
			if (!TextUtils.isEmpty(smsCode)) {
				body.put("SmsCode", smsCode);
			}
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}
