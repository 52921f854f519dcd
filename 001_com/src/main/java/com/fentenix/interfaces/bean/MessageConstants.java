/*
 * Integer result codes that callers can compare against to tell which outcome happened, grouped by
 * flow: initialization, account change, payment, query, registration, order placement, charge and
 * refresh. Each constant has its own value, so one int can carry any single outcome.
 */
package com.fentenix.interfaces.bean;

public class MessageConstants {
	
	public static final int MSG_INIT_ERROR  	  = 9999;
	public static final int MSG_ACCOUNT_CHANGE_SUCCESSED  = 10081;
	public static final int MSG_ACCOUNT_CHANGE_FAILED  = 10082;
	public static final int MSG_PAY_FAILED  	  = 10091;
	public static final int MSG_PAY_CANCEL  	  = 10092;
	public static final int MSG_PAY_PREVORDER_UNKNOW  	  = 10093;
	public static final int MSG_CHARGE_PREVORDER_UNKNOW  	  = 10106;
	public static final int MSG_SET_PAY_PASSWORD   = 10107;
	public static final int MSG_QUERY_SUCCESED  	= 10094;
	public static final int MSG_QUERY_FAILED  	  = 10095;
	/**
	 * Sits at 20094, in the 20xxx range shared with MSG_PAY_FAIL_PLUS_INIT_ERROR, not among the
	 * 10xxx query codes above it.
	 */
	public static final int MSG_SMS_ONORDER_SUCCESED = 20094;

	public static final int MSG_REGIST_SUCCESSD = 10096;
	public static final int MSG_REGIST_FAILED  	  = 10097;
	public static final int MSG_REGIST_CANCEL  	  = 10098;
	public static final int MSG_REGIST_ERROR  	  = 10099;
	public static final int MSG_ORDER_FAILED = 10101;	

	public static final int MSG_CHARGE_SUCCESSED = 10103;				// 充值成功
	public static final int MSG_CHARGE_FAILED = 10104;						// 充值失败
	public static final int MSG_CHARGE_CANCEL = 10105;						// 充值取消

	public static final int MSG_REFRESH = 12000;
	
	public static final int MSG_PAY_FAIL_PLUS_INIT_ERROR = 20001;
}
