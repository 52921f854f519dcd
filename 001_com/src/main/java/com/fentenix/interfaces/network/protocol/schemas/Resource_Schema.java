/*
 * Reads a resource type code and its info text from JSON, URL-decoding the text as UTF-8, so
 * "a%20b+c" becomes "a b c". An empty or missing ResrcInfo leaves the field as it was.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource_Schema extends ABSIO
{

	public int		ResrcType;
	public String	ResrcInfo;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;

		if (obj.has("ResrcType"))
			ResrcType = obj.getInt("ResrcType");

		if (obj.has("ResrcInfo"))
		{
			String tmp = obj.getString("ResrcInfo");
			if (!TextUtils.isEmpty(tmp))
			{
				try
				{
					ResrcInfo = URLDecoder.decode(tmp, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					// Falls back to the platform-default charset decoder if UTF-8 is reported
					// unsupported.
					ResrcInfo = URLDecoder.decode(tmp);
				}
			}
		}
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return null;

		return null;
	}

}
