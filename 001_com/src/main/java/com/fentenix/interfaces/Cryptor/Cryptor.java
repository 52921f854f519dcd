package com.fentenix.interfaces.Cryptor;

import java.util.Map;

/**
 * 报文加解密
 */
public interface Cryptor {
	/**
	 * @return AES_DATA: 加密后的报文, RSA_DATA: RSA加密的AES密钥
	 */
	Map encrypt(String plain);

	String decrypt(String cipher);
}
