/*
 * Decodes a reply carrying account information, user data and a recharge-type list from the JSON
 * Body into public fields. Every key is optional and decoded only when present. There are no
 * getters, so callers read the fields directly.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdCheckResp extends Response implements Serializable, Cloneable {
	public Account_Schema AccountInfo;
	public User_Schema userInfo;
	public Paytype_Schema[] RechrTypeList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		// A JSONException stops decoding at the failing key. Fields already set stay set, and the
		// error is only printed.
		try {
			JSONObject body = json.getJSONObject("Body");
			if (body == null)
				return;

			if (body.has("AccountInfo"))
				AccountInfo = (Account_Schema) ABSIO.decodeSchema(
						Account_Schema.class, body.getJSONObject("AccountInfo"));
			if (body.has("User"))
				userInfo = (User_Schema) ABSIO.decodeSchema(User_Schema.class, body.getJSONObject("User"));
			if (body.has("RechrTypeList"))
				RechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
