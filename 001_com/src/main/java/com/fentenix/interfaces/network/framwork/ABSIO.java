package com.fentenix.interfaces.network.framwork;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every protocol node: reads itself from and writes itself to a JSON object. Serializable,
 * because beans holding schemas travel in intents.
 */
public abstract class ABSIO implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void readFrom(JSONObject obj) throws JSONException;

	public abstract JSONObject writeTo(JSONObject obj) throws JSONException;

	/**
	 * New instance of clazz read from json; null for null json or a class that cannot be made.
	 */
	public static <T extends ABSIO> T decodeSchema(Class<T> clazz, JSONObject json) throws JSONException {
		if (clazz == null || json == null)
			return null;
		T schema;
		try {
			schema = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		schema.readFrom(json);
		return schema;
	}

	/**
	 * Array of clazz read from parent's array under key; an empty JSON array gives an empty array,
	 * a missing key null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ABSIO> T[] decodeSchemaArray(Class<T> clazz, String key, JSONObject parent)
			throws JSONException {
		if (clazz == null || key == null || parent == null || !parent.has(key))
			return null;
		JSONArray array = parent.getJSONArray(key);
		T[] result = (T[]) Array.newInstance(clazz, array.length());
		for (int i = 0; i < array.length(); i++) {
			result[i] = decodeSchema(clazz, array.getJSONObject(i));
		}
		return result;
	}
}
