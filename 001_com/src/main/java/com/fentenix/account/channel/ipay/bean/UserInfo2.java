/*
 * Plain holder for a user's login state, name, token, back flag and SMS code, with defaults false,
 * null, empty string, false and empty string.
 */
package com.fentenix.account.channel.ipay.bean;

/**
 * 用户信息软实体类
 * 
 */
public class UserInfo2 {
	/**
	 * 是否已登录
	 */
	private boolean loggedIn = false;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * token
	 */
	private String token = "";
	/**
	 * Defaults to false until setCanBack is called.
	 */
	private boolean canBack = false;
	/**
	 * 短信验证码
	 */
	private String smsCode = "";

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isCanBack() {
		return canBack;
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	
}
