/*
 * Sends login credentials in Body: LoginType, LoginName, PassWord and IsBind, plus the terminal
 * info fields when built with isRegister true.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends Request {
	Integer loginType;
	String loginName;
	String password;
	/**
	 * Shared by all LoginReq instances, as in BegSessionRequest.
	 */
	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
	/**
	 * buildBody reads this when execute runs, so set it before then; it defaults to 0.
	 */
	public int IsBind = 0;

	boolean withTerminalInfo;

	public LoginReq(int loginType, String loginName, String password, boolean isRegister) {
		this.loginType = loginType;
		this.loginName = loginName;
		this.password = password;
		// isRegister only decides whether terminal info is added to Body.
		this.withTerminalInfo = isRegister;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("LoginType", loginType);
			body.put("LoginName", loginName);
			body.put("PassWord", password);
			body.put("IsBind", IsBind);
			if (withTerminalInfo) {
				body = terminalInfo.writeTo(body);
			}
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}
