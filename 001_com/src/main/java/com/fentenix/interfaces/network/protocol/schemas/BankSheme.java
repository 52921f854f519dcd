package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.BankList of a bank list reply; no member is read.
 */
public class BankSheme extends ABSIO
{

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;

	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
