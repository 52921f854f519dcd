package com.fentenix.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密 (AES/ECB/PKCS5Padding, 16字节密钥).
 * 每个请求用 generateKey() 生成新密钥; 同一线程随后的 getKey() 取回该密钥, 用来解密这个请求的响应.
 */
public class CryptoUtil {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ThreadLocal<String> CURRENT_KEY = new ThreadLocal<String>();

    /** 生成新的16位密钥, 并记为当前线程的密钥 */
    public static String generateKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        String key = sb.toString();
        CURRENT_KEY.set(key);
        return key;
    }

    /** 当前线程最近一次 generateKey() 生成的密钥 */
    public static String getKey() {
        String key = CURRENT_KEY.get();
        return key != null ? key : generateKey();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
