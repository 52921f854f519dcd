package com.ralsavel.sdk.net;

/**
 * 服务器响应：status, message, data
 */
public class NetResponse<T> {
	int status;
	String message;
	T data;

	public T getData() {
		return data;
	}
}
