/*
 * Sends only the shared header and Auth, since buildBody adds no Body.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

public class QueryResultReq extends Request {

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		return parent;
		
	}

	
}
