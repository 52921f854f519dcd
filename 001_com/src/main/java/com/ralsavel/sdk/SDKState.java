/*
 * Integer status codes handed to SDK callbacks: general results, result-code kinds for login,
 * logout and initialization, and payment outcomes. The groups share one int space and overlap:
 * ERROR, error and PAY_EXCEPTION are all -1, while payment success is 0 rather than SUCCESS's 1.
 */
package com.ralsavel.sdk;

public class SDKState {

	/**
	 * SDKManager.logout reports SUCCESS with an empty message once the session is cleared.
	 */
	public static final int ERROR = -1;
	public static final int SUCCESS = 1;
	/** 002 的旧名 */
	public static final int error = -1;
	/**
	 * The lowercase names hold the same values as ERROR and SUCCESS, so checks against either name
	 * match.
	 */
	public static final int Success = 1;
	/** 登录回调*/
	public static final int RESULT_CODE_LOGIN = 100000;
	/** 退出回调*/
	public static final int RESULT_CODE_LOGOUT = 100001;
	/** SDK初始化完成 */
	public static final int RESULT_CODE_INITIALIZED = 100002;
	/** SDK初始化失败 */
	public static final int RESULT_CODE_INITIALIZE_ERROR = 100003;

	/** 成功支付 */
	public static final int PAY_SUCCESS = 0;
	/** 支付异常*/
	public static final int PAY_EXCEPTION = -1;
	/** 支付失败*/
	public static final int PAY_ERROR = 3;
	/** 支付取消 */
	public static final int PAY_CANCEL = 5;
	/** 支付处理中 */
	public static final int PAY_Processing = 4;
	/** 支付错误代码1010 */
	public static final int PAY_ERROR_1010 = 1010;
	/** 支付错误代码2020 */
	public static final int PAY_ERROR_2020 = 2020;
	/** 支付错误代码4210 */
	public static final int PAY_ERROR_4210 = 4210;
	/** 支付错误代码4230 */
	public static final int PAY_ERROR_4230 = 4230;
	/** 支付错误代码4240 */
	public static final int PAY_ERROR_4240 = 4240;
	/** 支付错误代码4100 */
	public static final int PAY_ERROR_4100 = 4100;
	/** 支付错误代码4112 */
	public static final int PAY_ERROR_4112 = 4112;
	/** 支付错误代码509 */
	public static final int PAY_ERROR_509 = 509;
	/** 支付错误代码4101 */
	public static final int PAY_ERROR_4101 = 4101;
	/** 支付错误代码4111 */
	public static final int PAY_ERROR_4111 = 4111;


	/**
	 * 支付错误代码4102
	 */
	public static final int PAY_ERROR_4102 = 4102;
}
