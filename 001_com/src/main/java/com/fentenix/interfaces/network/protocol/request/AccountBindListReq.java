/*
 * Sends only the shared header and the Auth object, since buildBody adds no Body.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 获取绑定账户的信息
 */

public class AccountBindListReq extends Request {

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		return parent;
	}

}
