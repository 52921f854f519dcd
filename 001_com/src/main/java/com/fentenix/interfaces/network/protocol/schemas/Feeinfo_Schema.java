package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderInfo.Feeinfo: the price in fen and its tip text.
 */
public class Feeinfo_Schema extends ABSIO
{
	public String	FeeID;
	public int	Price;
	public String	FeeTip;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("FeeID"))
			FeeID = obj.getString("FeeID");
		if (obj.has("Price"))
			Price = obj.getInt("Price");
		if (obj.has("FeeTip"))
			FeeTip = obj.getString("FeeTip");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
