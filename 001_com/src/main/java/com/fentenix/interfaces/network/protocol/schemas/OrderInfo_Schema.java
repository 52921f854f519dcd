package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.PayOrderInfo of a /c/o/pay reply: the placed order and what its channel needs.
 */
public class OrderInfo_Schema extends ABSIO
{
	public String	OrderID;
	public Integer	payChannel;
	public String	PayParam;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("OrderID"))
			OrderID = obj.getString("OrderID");
		if (obj.has("PayChannel"))
			payChannel = obj.getInt("PayChannel");
		if (obj.has("PayParam"))
			PayParam = obj.getString("PayParam");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
