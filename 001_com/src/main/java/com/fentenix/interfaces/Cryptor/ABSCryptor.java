/*
 * Wraps a string for sending with a hybrid scheme: a fresh symmetric key encrypts the payload, and
 * that key is RSA-encrypted with the configured abs public key; decrypt reverses the payload step
 * with the key CryptoUtil currently holds.
 */
package com.fentenix.interfaces.Cryptor;

import com.fentenix.utils.Base64Util;
import com.fentenix.utils.CryptoUtil;
import com.fentenix.utils.PlainTextConfig;
import com.fentenix.utils.RSAHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ABSCryptor implements Cryptor {
	public static final char SPLIT = '#';
    public static final String AES_DATA = "AES_DATA";
    public static final String RSA_DATA = "RSA_DATA";
    public static final String DEFAULT_CHAR_SET = "UTF-8";

	@Override
	public Map encrypt(String plain) {
		Map map = null;
		try {
			//格式base64（原明文字符串）+ SPLIT +原明文字符串
			String text = Base64Util.encodeString(plain) + SPLIT + plain;
			// A new key is generated on each call, and RSA_DATA carries it in RSA-encrypted form
			// next to the payload.
			String key = CryptoUtil.generateKey();
			String cipher = Base64Util.encode(CryptoUtil.encrypt(text.getBytes(), key.getBytes()));
			String rsa = RSAHelper.encryptByPublicKey(key,
					RSAConfig.instance().getPublicKey_abs() // 公钥
			);
			map = new HashMap();
			// With PlainTextConfig.enabled, AES_DATA carries the unencrypted combined text while
			// RSA_DATA is still filled.
			if (PlainTextConfig.enabled) {
				map.put(AES_DATA, text);
			} else {
				map.put(AES_DATA, cipher);
			}
			map.put(RSA_DATA, rsa);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any step before the map is built throws.
		return map;
	}

	@Override
	public String decrypt(String cipher) 
	{
		byte[] ciphertext = null;

			// the key that encrypted this request (same thread)
			String key = CryptoUtil.getKey();
			ciphertext = key.getBytes();
			byte[] bytes = Base64Util.decode(cipher);
			try {
				return new String(CryptoUtil.decrypt(bytes, ciphertext));
			} catch (Exception e) {
			  e.printStackTrace();
			}
			// Returns null when decryption throws.
			return null;
	}


}
