/*
 * Decodes the reply to an order request. The PayOrderInfo object becomes an OrderInfo_Schema and
 * the View object a View_Schema, and both are stored through their setters. Both keys are
 * optional, and the getters return null until bodyReadFrom has found them.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

/**
 * 
 * 生成订单响应处理类
 * 
 */
public class OrderRsp extends Response {
	private OrderInfo_Schema orderInfo;
	private View_Schema view;
	private final String tag = OrderRsp.class.getSimpleName();

	@Override
	public void bodyReadFrom(JSONObject json) {
		// The whole incoming JSON is logged before any check, so a reply without Body also appears
		// in the log.
		if (null != json)
			Logger.log(tag, "json :" + json.toString());
		// This catches every Exception, not just JSONException, so an error thrown by decodeSchema
		// is also printed and swallowed.
		try {
			if (json == null)
				return;
			if (!json.has("Body"))
				return;
			JSONObject body = json.getJSONObject("Body");
			if (body.has("PayOrderInfo")) {
				JSONObject PayOrderInfo = body.getJSONObject("PayOrderInfo");
				setOrderInfo((OrderInfo_Schema) ABSIO.decodeSchema(
						OrderInfo_Schema.class, PayOrderInfo));
			}
			if (body.has("View")) {
				JSONObject orderView = body.getJSONObject("View");
				setView((View_Schema) ABSIO.decodeSchema(View_Schema.class,
						orderView));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单的view信息
	 * 
	 * @return
	 */
	public View_Schema getView() {
		return view;
	}

	/**
	 * 订单的view信息
	 * 
	 * @param view
	 */
	public void setView(View_Schema view) {
		this.view = view;
	}

	/**
	 * 订单信息
	 * 
	 * @return
	 */
	public OrderInfo_Schema getOrderInfo() {
		return orderInfo;
	}

	/**
	 * 订单信息
	 * 
	 * @param orderInfo
	 */
	public void setOrderInfo(OrderInfo_Schema orderInfo) {
		this.orderInfo = orderInfo;
	}
}
