/*
 * Reads a reply that holds an authorization record under Open and a list of entries under OInfs in
 * the JSON Body. Both keys are optional, and an absent one leaves its field null. getOpen and
 * getOInfs return the stored fields unchanged.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定帐号
 * 
 */
public class BindingAccountRsp extends Response {

	private final String tag = BindingAccountRsp.class.getSimpleName();
	public Open_Schema Open;
	public OpenInfo_Schema OInfs[];

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		// A JSONException here is printed and swallowed, not passed on to the caller.
		try {
			JSONObject body = json.getJSONObject("Body");
			Logger.log(tag, "body :" + body.toString());
			if (body == null)
				return;

			if (body.has("Open"))
				Open = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class,
						body.getJSONObject("Open"));
			if (body.has("OInfs"))
				OInfs = (OpenInfo_Schema[]) ABSIO.decodeSchemaArray(
						OpenInfo_Schema.class, "OInfs", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Open_Schema getOpen() {
		return Open;
	}

	public OpenInfo_Schema[] getOInfs() {
		return OInfs;
	}

}
