/*
 * Handles a reply by logging its whole JSON at debug level and reading nothing from it.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class JsonLogResponse extends Response {
	/**
	 * The tag is taken from WaitResponse, so these log lines appear under that name.
	 */
	private final String tag = WaitResponse.class.getSimpleName();
	@Override
	public void bodyReadFrom(JSONObject json) {
		// 打印整个json
		if (null == json)
			return;
		Logger.debug(tag, "json :" + json.toString());

	}


}
