/*
 * Sends one POST described by a NetRes on its own thread and reports the outcome through the
 * NetRes listener. startThread resets the attempt counter and runs uploadData. uploadData builds
 * the body, executes it with 5-second timeouts, checks the status and, for secret requests,
 * unwraps and checks the reply before calling onSuccess. Every exception lands in one catch, which
 * chooses between retrying and onFailed. client and httpPost are fields so that cancelRequest can
 * shut the call down from another thread.
 */
package com.fentenix.sms.net;

import android.util.Log;

import com.fentenix.sms.model.NetRes;
import com.fentenix.sms.util.AES;
import com.fentenix.sms.util.MD5;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpRequest implements Runnable {

	/**
	 * Holds the target url, JSON body, secret flag, callback id and listener; its jsonObject is
	 * cleared after a completed exchange.
	 */
	NetRes netRes;
	private boolean isCanceled = false;
	HttpPost httpPost;
	DefaultHttpClient client;
	/**
	 * Counts attempts since the last startThread; the catch compares it against 1 to choose
	 * between retryUpload and reporting failure.
	 */
	int relinkTimes = 0;

	public HttpRequest(NetRes netRes) {
		super();
		this.netRes = netRes;
	}

	public void startThread() {
		relinkTimes = 0;
		Thread httpReqThread = new Thread(this);
		httpReqThread.start();
	}

	@Override
	public void run() {
		uploadData();
	}

	public void uploadData() {
		HttpEntity entity = null;
		HttpResponse httpResponse = null;
		StringEntity stringEntity = null;

		Log.d("relinkTimes", "" + relinkTimes);
		if (netRes.callback == RequestManager.SMS_PAY_ORDER) {
			Log.d("SMS_PAY_ORDER", "发起生成订单请求");
		} else if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
			Log.d("SMS_PAY_ORDER", "确认订单请求");
		}
		try {

			relinkTimes++;

			Log.d("HttpRequest", "url:" + netRes.url);
			String msg = "";

			httpPost = new HttpPost(netRes.url);

			Log.d("HttpRequest", "json = " + netRes.jsonObject);
			Log.d("sfsfs", "url:" + netRes.url + " msg = " + netRes.jsonObject);
			// A secret body becomes AES.encode("<MD5.encode(json)>#<json>"); a null jsonObject
			// sends an empty string in either mode.
			if (netRes.secret && netRes.jsonObject != null) {

				String json = netRes.jsonObject.toString();

				String lng = MD5.encode(json);
				msg = AES.encode(lng + "#" + json);
			} else if (netRes.jsonObject != null) {
				msg = netRes.jsonObject.toString();
			}

			Log.d("HttpRequest", "msg = " + msg);
			stringEntity = new StringEntity(msg, "UTF-8");

			httpPost.setEntity(stringEntity);

			client = new DefaultHttpClient();
			// Both timeouts are 5000 ms; when one expires it surfaces as an exception handled by
			// the catch, not through onTimeout.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信1");
			}
			httpResponse = client.execute(httpPost);
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信1。。。");
			}
			int rc = httpResponse.getStatusLine().getStatusCode();
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信2，rc： " + rc);
			}
			Log.d("HttpRequest", "result = " + rc);
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信2，HttpURLConnection.HTTP_OK： " + HttpURLConnection.HTTP_OK);
			}
			// Non-200 codes are turned into an IOException so they share the failure path below.
			if (rc != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP response code: " + rc);
			}

			entity = httpResponse.getEntity();
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信2，entity： " + entity);
			}
			if (entity != null) {

				String resultStr = EntityUtils.toString(entity);
				String resultJsonStr = null;
				if (netRes.secret) {

					// The reply is split at the first '#': for "abc#{...}" the prefix "abc" must
					// equal MD5.encode("{...}"), otherwise an exception is thrown; a null decode
					// or one with no '#' also throws.
					String decoded = AES.decode(resultStr);
					if (decoded != null && decoded.contains("#")) {
						String lng = decoded.substring(0, decoded.indexOf("#"));
						String json = decoded.substring(decoded.indexOf("#") + 1, decoded.length());
						resultJsonStr = json;

						if (!lng.equals(MD5.encode(json))) {
							throw new Exception("Signature verification failed : " + rc);
						}

					} else {
						throw new Exception("Response decode failed : " + rc);
					}
				} else {
					resultJsonStr = resultStr;
				}
				if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
					Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信3");
				}
				// This call is inside the try, so an exception from the listener is handled like a
				// network failure and can lead to onFailed after onSuccess.
				if (netRes.onNetListener != null) {
					netRes.onNetListener.onSuccess(netRes.callback, resultJsonStr);
				}
			} else {
				if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
					Log.d("CONFIRM_ORDER", " 确认支付结果：网络通信4，connectFailed");
				}
				connectFailed("Exception", null);
			}

			netRes.jsonObject = null;

		} catch (Exception e) {
			e.printStackTrace();
			Log.w("HttpRequest", "HttpRequest：003:" + e.toString());
			if (netRes.callback == RequestManager.SMS_PAY_CONFIRM_ORDER) {
				Log.d("CONFIRM_ORDER", "isCanceled: " + isCanceled + " 确认支付结果：通信异常 " + e.toString() + " \nrelinkTimes < AppData.RETRY_TIMES: " + (relinkTimes < 1));
			}
			// relinkTimes already includes this attempt, so a retry happens only while it is below
			// 1; otherwise failure is reported, unless isCanceled keeps a canceled request silent.
			if (relinkTimes < 1) {
				retryUpload();
			} else {
				if (!isCanceled) {
					relinkTimes = 0;
					connectFailed("Exception", e.toString());
				}
			}
		} finally {
			releaseResources();
		}

	}

	/**
	 * 重新进行数据传送
	 */
	private void retryUpload() {
		releaseResources();
		uploadData();
	}

	/**
	 * Forcing the counter to 1 stops the catch from retrying; shutting down the client and
	 * aborting the post makes a pending execute fail.
	 */
	public void cancelRequest() {
		isCanceled = true;
		relinkTimes = 1;
		releaseResources();
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// Each field is nulled after use and errors are only logged, so this can run from finally,
		// retryUpload and cancelRequest in any order.
		try {
			if (this.client != null) {
				this.client.getConnectionManager().shutdown();
				this.client = null;
			}

			if (this.httpPost != null) {
				if (this.httpPost.isAborted() == false) {
					this.httpPost.abort();

				}
				this.httpPost = null;
			}
		} catch (Exception e) {
			Log.w("HttpRequest", "HttpRequest：004:" + e.toString());
		}
	}

	/**
	 * 网络连接失败
	 * 
	 * @param msg
	 */
	private void connectFailed(String er, String msg) {
		Log.d("callback", "connectFailed中" + "netRes.onNetListener： " + netRes.onNetListener);
		if (netRes.onNetListener != null) {
			netRes.onNetListener.onFailed(netRes.callback, null, msg);
		}
	}

}
