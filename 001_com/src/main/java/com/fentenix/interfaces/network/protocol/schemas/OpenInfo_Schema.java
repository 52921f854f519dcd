package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of Body.OInfs: a bound third-party account.
 */
public class OpenInfo_Schema extends ABSIO
{
	public int	ID;
	public String	LName;
	public String	BTime;
	public String	AName;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("ID"))
			ID = obj.getInt("ID");
		if (obj.has("LName"))
			LName = obj.getString("LName");
		if (obj.has("BTime"))
			BTime = obj.getString("BTime");
		if (obj.has("AName"))
			AName = obj.getString("AName");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
