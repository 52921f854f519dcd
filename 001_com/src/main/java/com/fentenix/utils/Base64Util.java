package com.fentenix.utils;

import com.fentenix.common.util.HashUtil;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码 及 报文摘要
 */
public class Base64Util {
    private static final String CHARSET = "UTF-8";

    /** 请求报文前缀: base64(明文) */
    public static String encodeString(String text) throws UnsupportedEncodingException {
        return encode(text.getBytes(CHARSET));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** 响应报文前缀: md5(明文) 十六进制 */
    public static String digest(String text) {
        return HashUtil.hash(text);
    }
}
