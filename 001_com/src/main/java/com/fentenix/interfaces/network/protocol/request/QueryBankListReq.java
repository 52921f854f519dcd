/*
 * buildBody returns null instead of the header object, so execute yields null for this request.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

public class QueryBankListReq extends Request {

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		return null;
	}

}
