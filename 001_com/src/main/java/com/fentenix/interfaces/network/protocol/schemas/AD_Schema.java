package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.AD: the banner the hub shows.
 */
public class AD_Schema extends ABSIO
{
	public String	Uri;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("Uri"))
			Uri = obj.getString("Uri");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
