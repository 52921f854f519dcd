package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page element (name and value) of the one-click protocol.
 */
public class Element_Schema extends ABSIO
{
	public String	Name;
	public String	Value;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("Name"))
			Name = obj.getString("Name");
		if (obj.has("Value"))
			Value = obj.getString("Value");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return null;
		obj.put("Name", Name);
		obj.put("Value", Value);
		return obj;
	}
}
