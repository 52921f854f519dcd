/*
 * Reads ErrMsg and RetCode from the top level of a reply, not from a Body object. RetCode stays -1
 * and the message stays null when their keys are absent.
 */
package com.fentenix.interfaces.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误处理页面数据
 * 
 */
public class ErrorRsp {
	int retCode = -1;
	String errorMsg;

	public void bodyReadFrom(JSONObject json) {
		try {
			if (json == null)
				return;
			if (json.has("ErrMsg"))
				errorMsg = json.getString("ErrMsg");
			if (json.has("RetCode"))
				retCode = json.getInt("RetCode");
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	/**
	 * 错误消息
	 * @return
	 */
	public String getErrorMsg(){
		return errorMsg;
	}
	/**
	 * 错误代码
	 */
	public int getRetCode(){
		return retCode;
	}

}
