package com.fentenix.sms.util;

import com.fentenix.common.util.HashUtil;

/**
 * MD5 of the UTF-8 text as 32 lower-case hex digits.
 */
public class MD5 {
	public static String encode(String text) {
		return HashUtil.hash(text);
	}
}
