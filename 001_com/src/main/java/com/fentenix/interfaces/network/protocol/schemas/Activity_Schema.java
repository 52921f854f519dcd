package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of Body.Activities: a promotion shown on the hub.
 */
public class Activity_Schema extends ABSIO
{
	public String	Title;
	public String	Url;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("Title"))
			Title = obj.getString("Title");
		if (obj.has("Url"))
			Url = obj.getString("Url");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
