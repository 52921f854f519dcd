package com.fentenix.sms.model;

/**
 * The SMS order parameters, read from the PayParam of the engine's order reply.
 */
public class RequestParams {
	public boolean secure;
	public int payitem;
	public int smsNum;
	public String nsext;
	public String appdata;
	public String notifyurl;
	public String vac;
}
