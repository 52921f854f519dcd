/*
 * Parses an unbinding response body into the open schema and an array of open-info schemas,
 * logging the raw body at debug level. Each part is decoded only when its key is present. A
 * missing Body or key leaves the field unchanged, and a JSONException is printed and stops
 * parsing, so results may be partial.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindingAccountRsp extends Response
{
	private final String	logTag	= UnBindingAccountRsp.class.getSimpleName();

	public Open_Schema		Open;

	public OpenInfo_Schema	[]OInfs;

	
	@Override
	public void bodyReadFrom(JSONObject obj)
	{
		if (obj == null)
			return;

		if (!obj.has("Body"))
			return;
		try
		{
			JSONObject body = obj.getJSONObject("Body");
			Logger.debug(logTag, "body :" + body.toString());
			if (body == null)
				return;
			if (body.has("Open"))
				Open = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class, body.getJSONObject("Open"));
			if (body.has("OInfs"))
			{
				// decodeSchemaArray is given the parent body and the key rather than the array
				// itself.
				OInfs =  (OpenInfo_Schema[]) ABSIO.decodeSchemaArray(OpenInfo_Schema.class, "OInfs", body);
				
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public Open_Schema getOpen()
	{
		return Open;
	}

	public OpenInfo_Schema[] getOInfs()
	{
		return OInfs;
	}

}
