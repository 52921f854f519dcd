package com.ralsavel.sdk.listener;

/**
 *  操作回调
 */
public interface LTCallback {
	/**
	 * 返回结果
	 * @param code 状态码
	 * @param msg 信息
	 */
	public void callback(int code, String msg);
}
