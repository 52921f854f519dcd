package com.fentenix.protocol;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the one-click page models: each reads itself from one JSON object.
 */
public abstract class JsonModel implements Serializable {

	protected abstract void readFrom(JSONObject json) throws JSONException;

	/**
	 * A new instance of cls filled from json; a null json gives the empty instance.
	 */
	public static JsonModel create(Class<? extends JsonModel> cls, JSONObject json) {
		JsonModel model;
		try {
			model = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
		if (json != null) {
			try {
				model.readFrom(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * The array under key in parent, as an array of cls (so callers can cast it to cls[]).
	 */
	public static Object[] parseArray(Class<? extends JsonModel> cls, String key, JSONObject parent) {
		JSONArray array = parent.optJSONArray(key);
		int n = array == null ? 0 : array.length();
		Object[] out = (Object[]) Array.newInstance(cls, n);
		for (int i = 0; i < n; i++) {
			out[i] = create(cls, array.optJSONObject(i));
		}
		return out;
	}
}
