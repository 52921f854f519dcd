package com.ralsavel.sdk.listener;

/**
 * jni回调
 * 
 */
public class JNICallBack {
	/**
	 * 初始化回调
	 */
	public static native void iniSDKCallback(int code,String msg);

	/**
	 * 登录回调
	 */
	public static native void loginCallback(int code,String msg);

	/**
	 * 登出回调
	 */
	public static native void logoutCallback(int code,String msg);

	/**
	 * 支付回调
	 */
	public static native void payCallback(int code,String msg);
	
	/**
	 * 提交区服信息回调
	 */
	public static native void submitZoneInfoCallback(int code,String msg);
	
	/**
	 * 获取用户信息回调
	 */
	public static native void getUserInfoCallback(int code,String msg);
}
