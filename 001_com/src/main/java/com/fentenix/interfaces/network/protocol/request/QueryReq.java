/*
 * Asks about one order by sending its id as Body.OrderID.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单状态接口
 */

public class QueryReq extends Request {
	String orderId;

	public QueryReq(String orderID) {
		this.orderId = orderID;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (parent == null) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("OrderID", orderId);
			parent.put(bodyKey, body);
			// Logs the header and Body. Auth is added later in execute, so it is not in this log
			// line.
			Logger.d("QueryReq", "QueryReq:"+parent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}
