package com.fentenix.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 十六进制小写
 */
public class HashUtil {

	public static String hash(String text) {
		try {
			return hash(String.valueOf(text).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return hash(String.valueOf(text).getBytes());
		}
	}

	public static String hash(byte[] data) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
