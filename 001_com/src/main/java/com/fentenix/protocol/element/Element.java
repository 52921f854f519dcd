package com.fentenix.protocol.element;

import com.fentenix.protocol.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named value of a page: a field the user filled in, or a value the gateway shows.
 */
public class Element extends JsonModel {
	public String name;
	public String value;

	@Override
	protected void readFrom(JSONObject json) throws JSONException {
		name = json.optString("Name", null);
		value = json.optString("Value", null);
	}

	public JSONObject writeTo(JSONObject json) throws JSONException {
		json.put("Name", name);
		json.put("Value", value);
		return json;
	}
}
