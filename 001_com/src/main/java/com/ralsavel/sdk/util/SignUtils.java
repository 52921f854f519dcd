package com.ralsavel.sdk.util;

import com.fentenix.common.util.HashUtil;

/**
 * 请求签名：MD5，小写十六进制
 */
public class SignUtils {

	public static String hash(String text) {
		return HashUtil.hash(text);
	}

	public static String sign(String text) {
		return hash(text);
	}
}
