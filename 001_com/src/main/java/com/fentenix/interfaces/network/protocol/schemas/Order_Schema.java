package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.OrderInfo: the order of the checkout, its fee and the pay types it can use.
 */
public class Order_Schema extends ABSIO
{
	public String	TransID;
	public String	AppName;
	public String	WaresName;
	public Feeinfo_Schema	Feeinfo;
	public Paytype_Schema[]	PaytypeList;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("TransID"))
			TransID = obj.getString("TransID");
		if (obj.has("AppName"))
			AppName = obj.getString("AppName");
		if (obj.has("WaresName"))
			WaresName = obj.getString("WaresName");
		if (obj.has("Feeinfo"))
			Feeinfo = ABSIO.decodeSchema(Feeinfo_Schema.class, obj.getJSONObject("Feeinfo"));
		if (obj.has("PaytypeList"))
			PaytypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class, "PaytypeList", obj);
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
