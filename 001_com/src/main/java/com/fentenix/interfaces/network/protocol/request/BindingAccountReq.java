package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 第三方登录绑定接口
 */

public class BindingAccountReq extends Request {

	/**
	 * Sends header and auth only, with no Body.
	 */
	@Override
	protected JSONObject buildBody(JSONObject parent) {

		return parent;
	}

}
