/*
 * Holds the state of one payment-result polling run: the token-bearing request, retry count,
 * interval and finished flag. PayResultCallback reads and changes this state. startQuery sends the
 * first request, and each later one is sent when the callback posts message 2 to handler.
 */
package com.fentenix.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.callback.RequestCallback;
import com.fentenix.protocol.request.RawRequest;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.utils.Logger;

public class PayResultQuery {
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				sendQuery(queryRequest, queryCallback);
				break;
			}
		}
	};

	private RawRequest queryRequest;
	private RequestCallback queryCallback;
	int intervalMillis;
	volatile int requestCount;
	PayResultListener listener;
	boolean finished = false;
	Activity activity;

	public PayResultQuery(Activity activity) {
		this.activity = activity;
		queryRequest = new RawRequest();
		queryRequest.setTokenId(PayFlow.orderId); // 下发的tokenid

		int delayMillions = 3;
		try {
			delayMillions = PayConfigHelper.getInstance().getQueryCfgInterv();
		} catch (Exception e) {
			Logger.error("QueryPayResult",
					"get param's delayMillions,  cause error="+e.toString());
		}
		// The configured interval is in seconds: 3 gives 3000 ms. If reading the configuration
		// throws, the default of 3 remains.
		this.intervalMillis = delayMillions * 1000;// 获取间隔时间
		this.requestCount = 12;// 请求次数
	}

	public void startQuery(PayResultListener listener) {
		Logger.info("QueryPayResult", "start query payResult");
		this.listener = listener;
		this.queryCallback = new PayResultCallback(this);
		sendQuery(queryRequest, queryCallback);
	}

	private void sendQuery(RawRequest queryRequest, RequestCallback callback) {
		// Once finished is set, a queued or late message 2 sends nothing.
		if (!finished) {
			RequestManager2.getInstance().sendOneClickRequest(queryRequest,
					callback);
		}
	}

}
