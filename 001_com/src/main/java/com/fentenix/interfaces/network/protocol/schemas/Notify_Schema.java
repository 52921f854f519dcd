package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of Body.Notify of a /c/o/qr reply.
 */
public class Notify_Schema extends ABSIO
{
	public String	notifyUrl;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("NotifyUrl"))
			notifyUrl = obj.getString("NotifyUrl");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
