package com.ralsavel.sdk.util;

import java.security.MessageDigest;

/**
 * 请求签名：MD5，小写十六进制
 */
public class SignUtils {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String sign(String text) {
		return hash(text);
	}
}
