package com.fentenix.protocol.response;

import com.fentenix.protocol.CommonParams;
import com.fentenix.protocol.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gateway reply with no page in its Body: only RetCode and ErrMsg.
 */
public class EmptyResponse extends JsonModel {
	private CommonParams params = new CommonParams();

	@Override
	protected void readFrom(JSONObject json) throws JSONException {
		params.readFrom(json);
	}

	public CommonParams getParams() {
		return params;
	}
}
