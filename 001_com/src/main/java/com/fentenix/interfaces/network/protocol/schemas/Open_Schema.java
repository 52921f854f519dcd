package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.Open: the third-party binding; Bind -1 none, 0 unbound, 1 bound, 2 bound to another.
 */
public class Open_Schema extends ABSIO
{
	public String	ID;
	public int	Bind;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("ID"))
			ID = obj.getString("ID");
		if (obj.has("Bind"))
			Bind = obj.getInt("Bind");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
