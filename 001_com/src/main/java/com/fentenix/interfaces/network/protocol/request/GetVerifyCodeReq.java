package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 第三方登录获取验证码接口
 */

public class GetVerifyCodeReq extends Request {

	/**
	 * Sends header and auth only, with no Body.
	 */
	@Override
	protected JSONObject buildBody(JSONObject parent) {
		return parent;
	}

}
