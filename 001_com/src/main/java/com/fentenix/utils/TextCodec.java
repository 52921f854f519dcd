package com.fentenix.utils;

import com.fentenix.common.util.HashUtil;

/**
 * 终端标识编码: 文本按给定字符集取字节后做MD5, 输出十六进制
 */
public class TextCodec {
	public static String encode(String text, String charset) {
		try {
			return HashUtil.hash(text.getBytes(charset));
		} catch (java.io.UnsupportedEncodingException e) {
			return HashUtil.hash(text);
		}
	}
}
