/*
 * Starts a Tenpay payment. It stores the order, callback and activity, writes callback_url into
 * the order's pay info as JSON, and asks the server to place the order through OnOrder. Each
 * asynchronous response is reported as a statistics event. With return code 0 and a non-empty pay
 * parameter, the response goes to TenpayWapPayActivity in an Intent; every other outcome goes
 * straight to mCallback. Because mCallback is static, the WAP activities reach the same callback
 * later, so startPay must run before them, and a later startPay replaces the earlier callback.
 */
package com.fentenix.pay.channel.tenpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.pay.channel.tenpay.wap.TenpayWapPayActivity;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财付通支付流程。
 */
@SuppressLint("HandlerLeak")
public class TenPayHandler implements PayChannelInterface {

	public static final String TAG = TenPayHandler.class.getSimpleName();
	private OrderBean orderBean;
	private PayInfoBean payInfo;
	/**
	 * Static so that TenpayWapPayActivity and WebActivity's result handling can report outcomes
	 * without a reference to this handler; each startPay overwrites it.
	 */
	public static PayCallback mCallback;
	/**
	 * 支付完成后回跳的URL，用于识别支付结果。
	 */
	public final static String callback_url = "http://127.0.0.1/";
	private Activity activity;

	@Override
	public void startPay(OrderBean bean, PayCallback callback, Activity activity) {
		Logger.debug(TAG, "------------------Ten Pay start");
		Logger.debug(TAG, "------------------orderBean :" + bean.toString());
		this.orderBean = bean;
		mCallback = callback;
		this.activity = activity;
		JSONObject jo = new JSONObject();
		try {
			// WebActivity watches for this same constant and treats any page whose URL starts with
			// it as the end of payment.
			jo.put("callback_url", callback_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Must be set before requestOrder, because OnOrder receives this same orderBean.
		bean.setPayInfo(jo.toString());
		requestOrder();

	}

	/**
	 * 请求服务器下单，成功则调起财付通WAP，否则回调失败或查询上一笔订单。
	 */
	private void requestOrder() {
		OnOrder onOrder = new OnOrder();
		onOrder.onOrder(activity, orderBean, new AbstractAsyncTask.Callback() {
			@Override
			public void onCallback(Object data) {
				handleOrderResponse((OrderMsgResponse) data);
			}

			public void handleOrderResponse(OrderMsgResponse resp) {

				Logger.debug(TAG, "------------------resp :" + resp.getRetCode());
				Logger.debug(TAG, "------------------Msg  :" + resp.getErrorMsg());
				Logger.debug(TAG, "------------------PayChannel_child  :" + resp.getPayChannel_child());
				
				HashMap<String,String> attr = new HashMap<String,String>();
				attr.put("code", resp.getRetCode() + "");
				// An empty fee ID is counted as a recharge and any other as a payment; this report
				// is sent for every response, before the result branches.
				if(TextUtils.isEmpty(orderBean.getFeeID())) {
					attr.put("PayType", "recharge");
				}else{
					attr.put("PayType", "pay");
				}
				StatisticsReporter.report("tenpay_interface", attr);

				
				if (resp.getRetCode() == 0) {

					// Built only on success; it carries the order ID, pay info, pay param and
					// optional child channel and view schema to the WAP activity.
					payInfo = new PayInfoBean();
					if (resp.getPayChannel_child() != null) {
						payInfo.setPayChannel_child(resp.getPayChannel_child());
					}

					payInfo.setPayChannel(orderBean.getPayChannel().PayType);
					payInfo.setOrderID(resp.getOrderID());
					payInfo.setPayInfo(resp.getPayInfo());
					payInfo.setPayParam(resp.getPayParam());
					if (resp.view_Schema != null) {
						payInfo.setView_Schema(resp.view_Schema);
					}
					
					// An empty pay param leaves no page to open, so the order is reported as
					// failed with code 600 instead.
					if (!TextUtils.isEmpty(resp.getPayParam())) {
						Logger.info(TAG, "------------调起财付通WAP");
						Intent i = new Intent(activity,
										TenpayWapPayActivity.class);
						// The two TAG constants act as extra keys; TenpayWapPayActivity reads the
						// extras back with the same constants.
						i.putExtra(TAG, payInfo);
						i.putExtra(TenpayWapPayActivity.TAG, orderBean);
						activity.startActivity(i);
						

					} else {
						mCallback.onOrderFail(payInfo.getOrderID(), 600,
								"支付通道维护中，请使用其他方式支付", null);
					}
				}
				// 请求下单错误
				else {

					// Return codes 6110 and 6111 go to onQueryPrev with the order ID and channel,
					// so the caller can query an earlier order rather than treat the response as a
					// plain failure.
					if ((resp.getRetCode() == 6111) || (resp.getRetCode() == 6110)) {
						mCallback.onQueryPrev(
								resp.getOrderID(),
								orderBean.getPayChannel(),
								resp.getRetCode(), resp.getErrorMsg());
					} else {
						// Defaults to an empty string so that onOrderFail receives an empty order
						// ID rather than null.
						String strOrderID = "";
						if (!TextUtils.isEmpty(resp.getOrderID())) {
							strOrderID = resp.getOrderID();
						}
						mCallback.onOrderFail(strOrderID,
								resp.getRetCode(), resp.getErrorMsg(),
								resp.getPayInfo(), resp.view_Schema);
					}
				}
				// Runs after every branch, including after the WAP activity has been started, so
				// it is called once for each order response.
				mCallback.OnorderSuccess();
			}
		});

	}
}
