package com.fentenix.sms.util;

/**
 * The SMS pay server's URLs. The host is the system property fentenix.sms.host, read again by
 * SmsPay.init.
 */
public class PayUrl {
	public static String payorderUrl;
	public static String orderConfirm;

	static {
		init();
	}

	public static void init() {
		String host = System.getProperty("fentenix.sms.host", "http://sms.example");
		payorderUrl = host + "/smspay/order";
		orderConfirm = host + "/smspay/confirm";
	}
}
