package com.fentenix.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.protocol.CommonParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-click gateway request. It goes out in the envelope of the other pay requests (header,
 * TokenID, Auth, encrypted with a fresh key); CmdID tells the gateway which of the three it is.
 */
public abstract class BaseRequest extends Request {
	/** Submits the fields of one page. */
	public static final int CMD_PAGE = 1;
	/** Sends the SMS code again. */
	public static final int CMD_SMS = 2;
	/** Asks for the pay result. */
	public static final int CMD_RESULT = 3;

	private final int cmdId;

	protected BaseRequest(int cmdId) {
		this.cmdId = cmdId;
	}

	/**
	 * The TokenID the order reply handed out; every request of one flow carries it.
	 */
	public void setTokenId(String tokenId) {
		setToken(tokenId);
	}

	/**
	 * The POST body, or null when it could not be built or encrypted.
	 */
	public String buildRequest() {
		return execute();
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		try {
			parent.put(CommonParams.cmdIdKey, cmdId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}
}
