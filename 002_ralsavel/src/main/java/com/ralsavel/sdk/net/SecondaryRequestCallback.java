/*
 * Fallback continuation: code -1 replays the stored host type, url, params and handler through the
 * client's secondary request method, while any other code, 1 included, reports -1 with an
 * exception to the response handler.
 */
package com.ralsavel.sdk.net;

import com.ralsavel.sdk.listener.LTCallback;

import java.util.Map;

final class SecondaryRequestCallback implements LTCallback {

	//结果为-1时改用第二种方式请求，否则回调失败
		private HttpClient netManager;
		private final HostConfig2 hostType;
		private final String url;
		private final Map params;
		private final BaseWebCallback responseHandler;

		SecondaryRequestCallback(HttpClient netManager, HostConfig2 hostType,String url,Map params,BaseWebCallback responseHandler){
			this.netManager = netManager;
			this.hostType = hostType;
			this.url = url;
			this.params = params;
			this.responseHandler = responseHandler;
		}
		
		@Override
		public final void callback(int code, String msg) {

			if (code == -1) {
				netManager.requestSecondary(hostType, url, params, responseHandler);

			} else {
				responseHandler.onFailure(-1,new Exception("基础参数获取失败"));
			}

		}
}
