/*
 * Stand-in for the key material of the SDK makers' payment server: an RSA-1024 key pair made when
 * this class loads (once per JVM), and the helpers the stand-in's paths use to read what the SDK
 * encrypts under its public key.
 *
 * The SDK reads the server's public keys from the prefs file RSAConfig.PUBLIC_KEY_FILE
 * (AbsPublicKey for the request's AES key, PwdPublicKey for passwords, KeySeq): store(context)
 * writes this key pair's public key there as both, so the stand-in decrypts requests and passwords
 * for real. Wire format (as the SDK's RSAHelper / CryptoUtil / Base64Util use it):
 * RSA/ECB/PKCS1Padding with X.509 public keys, Base64; AES/ECB/PKCS5Padding with a 16-char key;
 * reply digest = lowercase hex MD5 of the JSON.
 */
package com.ralsavel.stub;

import android.content.Context;

import com.fentenix.interfaces.Cryptor.RSAConfig;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubKeys {

    /** The KeySeq stored beside the key; it comes back in every request's "encryptkey" (zero-padded to 5). */
    public static final String KEY_SEQ = "7";

    private static final KeyPair KEY_PAIR;

    static {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            KEY_PAIR = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubKeys() {
    }

    /** The public key, Base64 of its X.509 encoding. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEY_PAIR.getPublic().getEncoded());
    }

    /**
     * Stores the public key in the SDK's PUBLIC_KEY_FILE prefs as both AbsPublicKey and PwdPublicKey,
     * with KEY_SEQ. Call it before the SDK's first request; it also drops an RSAConfig instance that
     * an earlier test made, so the next RSAConfig.instance() reads these prefs.
     */
    public static void store(Context context) {
        context.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE).edit()
                .putString(RSAConfig.PUBLIC_KEY_abs, publicKey())
                .putString(RSAConfig.PUBLIC_KEY_pwd, publicKey())
                .putString(RSAConfig.PUBLIC_KEY_NUM, KEY_SEQ)
                .commit();
        try {
            Field f = RSAConfig.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA-decrypts Base64 text made under the public key. */
    public static String rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY_PAIR.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** A password as AesKeyCryptor.encodePwd sends it: "!!0001" + RSA, back to plain text. */
    public static String decryptPwd(String encoded) throws Exception {
        if (encoded == null || !encoded.startsWith("!!0001")) {
            throw new IllegalArgumentException("not an encoded password: " + encoded);
        }
        return rsaDecrypt(encoded.substring("!!0001".length()));
    }

    /** The AES key of a request, from its "encryptkey" field: "001" + 5-digit KeySeq + RSA(key). */
    public static String requestKey(String encryptkey) throws Exception {
        return rsaDecrypt(encryptkey.substring(8));
    }

    public static String aesDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    public static String aesEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lowercase hex MD5: the digest a reply carries before '#'. */
    public static String digest(String json) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
