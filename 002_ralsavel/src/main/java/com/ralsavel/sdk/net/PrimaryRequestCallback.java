/*
 * Continuation run once base parameters have been fetched: code 1 sends the stored host type, url,
 * params and handler through the client's request method, while any other code reports -1 with an
 * exception to the response handler instead.
 */
package com.ralsavel.sdk.net;

import com.ralsavel.sdk.listener.LTCallback;

import java.util.Map;

final class PrimaryRequestCallback implements LTCallback {

	//结果为1时发起请求，否则回调失败
	private HttpClient netManager;
	private final HostConfig2 hostType;
	private final String url;
	private final Map params;
	private final BaseWebCallback responseHandler;

	PrimaryRequestCallback(HttpClient netManager, HostConfig2 hostType,String url,Map params,BaseWebCallback responseHandler){
		this.netManager = netManager;
		this.hostType = hostType;
		this.url = url;
		this.params = params;
		this.responseHandler = responseHandler;
	}
	
	@Override
	public final void callback(int code, String msg) {

		if (code == 1) {
			netManager.request(hostType, url, params, responseHandler);
		} else {
			responseHandler.onFailure(-1,new Exception("基础参数获取失败"));
		}

	}

}
