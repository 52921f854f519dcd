package com.ralsavel.sdk.listener;

/**操作回调
 */
public interface ProcessCallback {
	/**执行结果回调方法
	 * @param code 状态值
	 * @param object 消息
	 */
	public void callback(int code, Object object);
}
