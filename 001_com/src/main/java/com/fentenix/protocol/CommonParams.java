package com.fentenix.protocol;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Common fields of a gateway reply: RetCode/ErrMsg at the top level, and the command id the
 * request was sent with. The screens read them as code/message, core as retCode/retMsg.
 */
public class CommonParams implements Serializable {
	public static final String retCodeKey = "RetCode";
	public static final String retMsgKey = "ErrMsg";
	public static final String cmdIdKey = "CmdID";

	public int retCode = -1;
	public String retMsg = "";
	public int code = -1;
	public String message = "";

	public void readFrom(JSONObject json) {
		retCode = json.optInt(retCodeKey, -1);
		retMsg = json.optString(retMsgKey, "");
		code = retCode;
		message = retMsg;
	}
}
