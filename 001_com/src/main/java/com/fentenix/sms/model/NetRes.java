package com.fentenix.sms.model;

import com.fentenix.sms.callback.OnNetListener;

import org.json.JSONObject;

/**
 * One request for HttpRequest: the url, the JSON to send, who is told the outcome, the request
 * kind, and whether the body travels encrypted (AES of "md5#json").
 */
public class NetRes {
	public String url;
	public JSONObject jsonObject;
	public OnNetListener onNetListener;
	public int callback;
	public boolean secret;

	public NetRes(String url, JSONObject jsonObject,
			OnNetListener onNetListener, int callback, boolean secret) {
		this.url = url;
		this.jsonObject = jsonObject;
		this.onNetListener = onNetListener;
		this.callback = callback;
		this.secret = secret;
	}
}
