/*
 * Reads only the PageID string from a reply's Body. getPageID returns null if Body is missing, or
 * if PageID is absent, in which case getString throws and the exception is printed.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultRsp extends Response implements Serializable, Cloneable {
	String pageId;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		try {
			JSONObject body = json.getJSONObject("Body");
			if (body == null)
				return;
			pageId = body.getString("PageID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getPageID() {
		return pageId;
	}

}
