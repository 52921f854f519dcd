/*
 * Holds the RSA public keys and key sequence number used by the cryptors as a lazily created
 * singleton. The constructor starts from the built-in defaults, replaces each with any value
 * stored in the PUBLIC_KEY_FILE preferences, and registers itself so later writes to those
 * preferences update the volatile fields while the app runs. ABSCryptor and AesKeyCryptor fetch
 * the current key through instance() on each call, so a stored update is used by the next
 * encryption.
 */
package com.fentenix.interfaces.Cryptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;

public class RSAConfig implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private volatile String publicModulus = "";
	private volatile String publicExponent = "";
	/**平台非对称加密数据中用到的公钥*/
	private volatile String absPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmpIVZxolaMuPQwsgFCZhLBEzK0+S/"+
	         "TysP8fuOqWl7mo4KmN7ovcnP8jHAFZhEDJvHhiKKsoWPdK1Mweo8jny8dWPFWYmuVOaUMeKEn5mwNj1xpzHsptFAJJ71IOzX" +
	         "czraXLtHmsfJcnYfCjoDrn9WCp1kDqrg/AYuzBflKNVHSwIDAQAB";
	/**平台上密码数据中用到的公钥*/
	private volatile String pwdPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQO7t4PPuu984gJ55P"+
	"m11Bh3+4iC+S/QqZJmXhCvRGVq9IYWzD4MCwKhHn/Qdx9i2z5YqPNqeGXLHsXUirkZ7YDeZItOSt80HjqOkYcuphUnpX5kQkO"+
	"auj5O38oBTVO4PO5UjakCDuGdem9DqMUBBQND0aDrfvuqWrXaj05b0ggQIDAQAB";

    public static String PUBLIC_KEY_FILE="PUBLIC_KEY_FILE";
    public static String PUBLIC_MODULUS="PUBLIC_MODULUS";
    public static String PUBLIC_EXPONENT="PUBLIC_EXPONENT";
    public static String PUBLIC_KEY_abs="AbsPublicKey";
    public static String PUBLIC_KEY_pwd="PwdPublicKey";
    public static String PUBLIC_KEY_NUM="KeySeq";

	String protocolVer = "001";
	/**
	 * Key sequence number kept as a string; getPublicKeyNum pads it to a requested width.
	 */
	volatile String publicKeyNum = "3";
	private int repeatTimes =1;
	private static RSAConfig sInstance = null;
	/**
	 * Created on first call; the constructor needs AppContextProvider to already hold a context.
	 */
	public static RSAConfig instance(){
		if(sInstance==null){
			sInstance = new RSAConfig();
		}
		return sInstance;
	}
	private RSAConfig(){
		SharedPreferences sharedPreferences=AppContextProvider.getInstance().getContext().getSharedPreferences(PUBLIC_KEY_FILE,Context.MODE_PRIVATE);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		publicModulus=sharedPreferences.getString(PUBLIC_MODULUS, publicModulus);
		publicExponent=sharedPreferences.getString(PUBLIC_EXPONENT,publicExponent);
		absPublicKey = sharedPreferences.getString(PUBLIC_KEY_abs, absPublicKey);
		pwdPublicKey = sharedPreferences.getString(PUBLIC_KEY_pwd, pwdPublicKey);
		publicKeyNum = sharedPreferences.getString(PUBLIC_KEY_NUM, publicKeyNum);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys are matched ignoring case, and a change to any other key in the file is ignored.
		// Each branch keeps the current value when the stored entry is missing.
		if(key.equalsIgnoreCase(PUBLIC_MODULUS)){
			publicModulus=sharedPreferences.getString(key, publicModulus);
		}else if(key.equalsIgnoreCase(PUBLIC_EXPONENT)){
			publicExponent=sharedPreferences.getString(PUBLIC_EXPONENT,publicExponent);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_abs)){
			absPublicKey=sharedPreferences.getString(PUBLIC_KEY_abs,absPublicKey);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_NUM)){
			publicKeyNum=sharedPreferences.getString(PUBLIC_KEY_NUM,publicKeyNum);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_pwd)){
			pwdPublicKey=sharedPreferences.getString(PUBLIC_KEY_pwd,pwdPublicKey);
		}
	}

	public String getPublicMudulus(){
		return publicModulus;
	}
	public String getPublicExponent(){
		return publicExponent;
	}
	public String getPublicKey_abs(){
		return absPublicKey;
	}
	public String getPublicKey_pwd(){
		return pwdPublicKey;
	}
	public String getProtocolVer(){
		return protocolVer;
	}

	/**
	 * Returns the number unchanged when it already has the length; otherwise pads it with zeros,
	 * e.g. "3" with length 4 becomes "0003". A longer number comes back as is, since padding never
	 * truncates.
	 */
	public String getPublicKeyNum(int length){
		if(publicKeyNum.length() == length){
			return publicKeyNum;
		}
		return padWithZeros(new String(publicKeyNum),length);
	}
	private String padWithZeros(String srcStr,int totalLen){
		if(TextUtils.isEmpty(srcStr))
			return "";
		// Adds totalLen minus the current length in zeros; the loop does not run when that is zero
		// or negative. An empty or null input gives an empty string.
		for(int i = totalLen-srcStr.length();i>0;i--){
			srcStr = "0"+srcStr;
		}
		return srcStr;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}


}
