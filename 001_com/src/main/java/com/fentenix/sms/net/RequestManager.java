/*
 * Builds pay-order and confirm-order requests, runs each on an HttpRequest thread and turns the
 * raw replies into calls on the pay or confirm listener. Each request method builds JSON through
 * JSONHelper and wraps it in a secret NetRes with this object as its listener. It then stores the
 * HttpRequest for cancelPay and starts it. Replies arrive on the request thread in onSuccess,
 * which switches on the callback id; failures go through onFailed.
 */
package com.fentenix.sms.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fentenix.sms.callback.OnComfirmOrderListener;
import com.fentenix.sms.callback.OnNetListener;
import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.model.NetRes;
import com.fentenix.sms.model.RequestParams;
import com.fentenix.sms.util.JSONHelper;
import com.fentenix.sms.util.PayUrl;
import com.fentenix.sms.util.UI;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager implements OnNetListener {
	private final static String logTag = RequestManager.class.getSimpleName();

	/**
	 * These callback ids travel in NetRes so that onSuccess can tell which request a reply belongs
	 * to; HttpRequest also compares against them when logging.
	 */
	public static final int SMS_PAY_ORDER = 0x01;// 生成订单请求
	public static final int SMS_PAY_CONFIRM_ORDER = 0x02;// 确认支付请求

	/**
	 * Only the most recent request is kept, so cancelPay reaches that one alone.
	 */
	private HttpRequest httpRequest;

	/**
	 * Saved by the RequestParams overload and handed to JSONHelper.parserJson when the order reply
	 * arrives; the other overload leaves the earlier values in place.
	 */
	private RequestParams requestParams;
	private int payMode, payStep;
	Context context;
	OnPayListener payListener;
	OnComfirmOrderListener confirmListener;

	public RequestManager(Context context, OnPayListener onPayListener) {
		super();
		this.context = context;
		this.payListener = onPayListener;
	}

	public RequestManager(Context context, OnComfirmOrderListener onComfirmOrderListener,
                          OnPayListener onPayListener) {
		super();
		this.context = context;
		this.confirmListener = onComfirmOrderListener;
		this.payListener = onPayListener;
		Log.d("sfdsswf", "onPayListener: " + onPayListener);
	}

	/**
	 * 通过网络请求数据
	 */
	public void requestPay(boolean secure, int payitem, int smsNum, String nsext, String appdata, String notifyurl,
			String vac) {
		// Each call puts a fresh random UUID into the order JSON.
		String token = UUID.randomUUID().toString();
		Log.d(logTag, "requestPay::token = " + token);
		JSONObject jsonObject = JSONHelper.creatPayJsonObject(secure, payitem, smsNum, nsext, appdata, notifyurl, vac,
				token);
		NetRes netRes = new NetRes(PayUrl.payorderUrl, jsonObject, this, SMS_PAY_ORDER, true);

		httpRequest = new HttpRequest(netRes);
		httpRequest.startThread();
		Log.d(logTag, "requestPay::jo = " + jsonObject.toString());

	}

	public void requestPay(RequestParams params, int payMode, int payStep) {

		this.payMode = payMode;
		this.payStep = payStep;
		this.requestParams = params;
		String token = UUID.randomUUID().toString();
		Log.d(logTag, "requestPay::token = " + token);
		JSONObject jsonObject = JSONHelper.creatPayJsonObject(params, token);
		NetRes netRes = new NetRes(PayUrl.payorderUrl, jsonObject, this, SMS_PAY_ORDER, true);

		httpRequest = new HttpRequest(netRes);
		httpRequest.startThread();
		Log.d(logTag, "requestPay::jo = " + jsonObject.toString());

	}

	public void requestConfirmOrder(String transid, String result, String signature) {

		JSONObject jsonObject = JSONHelper.createComfirmOrderJson(transid, result, signature);
		NetRes netRes = new NetRes(PayUrl.orderConfirm, jsonObject, this, SMS_PAY_CONFIRM_ORDER, true);
		httpRequest = new HttpRequest(netRes);
		httpRequest.startThread();
		Log.d("callback", "确认支付之前onPayListener： " + payListener);
		Log.d(logTag, "requestConfirmOrder::jo = " + jsonObject.toString());

	}

	/**
	 * 取消订单的数据上传
	 */
	public void cancelPay() {
		// Requires a prior request call, since httpRequest is set only there.
		httpRequest.cancelRequest();

	}

	@Override
	public void onSuccess(int callback, String response) {

		UI.closeProgressDialog();

		switch (callback) {
		case SMS_PAY_ORDER:

			// An empty order reply reports code 110000 when payListener exists; with no listener
			// it falls through to the log and break.
			if (TextUtils.isEmpty(response)) {
				if (payListener != null) {
					payListener.onFailed("110000", "下单失败");
					return;
				}
			} else {
				Log.d(logTag, "success request:" + response);
				JSONHelper.parserJson(context, response, requestParams, payListener, payMode, payStep);
			}

			Log.d("callback", "生成订单之后onPayListener： " + payListener);
			break;
		case SMS_PAY_CONFIRM_ORDER:
			Log.d("CONFIRM_ORDER", "确认支付结果： " + response);
			// With a null confirmListener an empty reply only breaks.
			if (TextUtils.isEmpty(response)) {
				if (confirmListener != null) {
					confirmListener.onFailed("110000", "下单失败");
					return;
				}
				break;
			}
			Log.d(logTag, "success request:" + response);
			JSONObject jo;
			String result = null;
			try {
				jo = new JSONObject(response);
				result = jo.optString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only a result field equal to "0" counts as confirmed; a parse error leaves result
			// null, and any other value, including a missing field (the empty string from
			// optString), reports 110000.
			if (result != null && "0".equals(result)) {
				if (confirmListener != null) {
					confirmListener.onSuccess();
				}

			} else {
				if (confirmListener != null) {
					confirmListener.onFailed("110000", "下单失败");
				}
			}
			break;
		default:

			break;
		}

	}

	@Override
	public void onFailed(int callback, String er, String msg) {
		UI.closeProgressDialog();

		Log.d("callback", "onFailed中onPayListener： " + payListener);
		// The callback is ignored, so confirm-request failures are also sent to payListener with
		// code 111000 and never to confirmListener.
		if (payListener != null) {
			payListener.onFailed("111000", "网络连接失败");
		}

	}

	@Override
	public void onTimeout(int callback) {
		UI.closeProgressDialog();
		// Reports code 111001 to payListener.
		if (payListener != null) {
			payListener.onFailed("111001", "网络连接超时");
		}
	}

}
