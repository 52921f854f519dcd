/*
 * RSA-encrypts a password with the password public key from RSAConfig and prefixes a fixed version
 * marker.
 */
package com.fentenix.interfaces.Cryptor;

import com.fentenix.utils.Logger;
import com.fentenix.utils.RSAHelper;

/**
 * 加密辅助函数，将用户的密码做rsa处理
 */
public class AesKeyCryptor {
    private static final String TAG = "AesKeyCryptor";

    /**
     *
     * @param plainPwd 密码
     * @return 协议版本前缀 + rsa处理后的密码
     */
    public static String encodePwd(String plainPwd) {
        String protocolVersion = "!!0001";
        String publicKeyPwd = RSAConfig.instance().getPublicKey_pwd();
        String rsaPwd = "";
        try {
            rsaPwd = RSAHelper.encryptByPublicKey(plainPwd, publicKeyPwd);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, e.toString());
            rsaPwd = "";
        }
        // On failure rsaPwd is empty, so the result is just the prefix "!!0001".
        return protocolVersion + rsaPwd;
    }
}
