package com.fentenix.interfaces.network.framwork;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A decoded reply: the header (RetCode, ErrMsg...) read from the top level, the rest by the
 * subclass from its Body.
 */
public abstract class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	protected ABSHeader header = new ABSHeader();

	public abstract void bodyReadFrom(JSONObject json);

	public ABSHeader getmHeader() {
		return header;
	}

	/**
	 * Null only for null json or a class that cannot be made; else header then body are read.
	 */
	public static Response decodeJson(Class clazz, JSONObject json) {
		if (clazz == null || json == null)
			return null;
		Response response;
		try {
			response = (Response) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			response.header.readFrom(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.bodyReadFrom(json);
		return response;
	}
}
