package com.fentenix.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply naming the page to show next (Body.PageID); empty when none is named.
 */
public class PageIdResponse extends EmptyResponse {
	public String pageId;

	@Override
	protected void readFrom(JSONObject json) throws JSONException {
		super.readFrom(json);
		JSONObject body = json.optJSONObject("Body");
		if (body != null && body.has("PageID"))
			pageId = body.getString("PageID");
	}

	public String getPageId() {
		return pageId;
	}
}
