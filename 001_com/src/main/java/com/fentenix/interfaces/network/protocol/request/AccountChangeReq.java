/*
 * Sends the given login token as Body.LoginToken, with the header and the Auth object that
 * Request.addAuth builds.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换用户接口
 */

public class AccountChangeReq extends Request {
	String loginToken;

	public AccountChangeReq(String loginToken) {
		super();
		this.loginToken = loginToken;
	}


	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (parent == null) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			// A null token leaves LoginToken out, because JSONObject.put with a null value removes
			// the key.
			body.put("LoginToken", loginToken);
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}
