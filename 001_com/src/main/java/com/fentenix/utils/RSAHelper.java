package com.fentenix.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA: 公钥加密 (RSA/ECB/PKCS1Padding), 签名与验签 (SHA1withRSA).
 * 公钥为 Base64 的 X.509 编码, 私钥为 Base64 的 PKCS#8 编码, 密文与签名都是 Base64.
 */
public class RSAHelper {
    private static final String CHARSET = "UTF-8";
    private static final String SIGN_ALGORITHM = "SHA1withRSA";

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
        return Base64Util.encode(cipher.doFinal(data.getBytes(CHARSET)));
    }

    public static String signForPKCS1(String content, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64Util.decode(privateKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(key);
        signature.update(content.getBytes(CHARSET));
        return Base64Util.encode(signature.sign());
    }

    public static boolean verify(String content, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(getPublicKey(publicKey));
        signature.update(content.getBytes(CHARSET));
        return signature.verify(Base64Util.decode(sign));
    }

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
    }
}
