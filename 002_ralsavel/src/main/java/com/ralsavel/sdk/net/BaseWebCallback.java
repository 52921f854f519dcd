package com.ralsavel.sdk.net;

import org.apache.http.Header;

import java.util.Map;

/**
 * 网络请求回调的基类
 */
public abstract class BaseWebCallback {

	private Header[] headerArr;
	private Map param;

	/**
	 * 请求成功（HTTP 200）时在主线程调用
	 */
	public abstract void route(String resultString);

	/**
	 * 请求失败时在主线程调用
	 */
	public abstract void onFailure(int statusCode, Throwable error);

	public void setHeaderArr(Header[] headerArr) {
		this.headerArr = headerArr;
	}

	public Map getParam() {
		return param;
	}

	public void setParam(Map param) {
		this.param = param;
	}
}
