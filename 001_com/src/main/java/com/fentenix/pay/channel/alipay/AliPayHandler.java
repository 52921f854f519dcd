/*
 * Starts an Alipay payment and turns the outcome into PayCallback calls. startPay stores the
 * order, callback and activity in fields, then requestOrder asks the server for an order through
 * OnOrder. When the server returns code 0 with pay parameters, startAliPay runs the Alipay SDK on
 * its own thread and posts the result map to the handler field. The handler reads the orderBean,
 * payInfoBean and payCallback fields, so it relies on startPay and a successful order response
 * having set them first.
 */
package com.fentenix.pay.channel.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;
import com.fentenix.utils.NumberFormatter;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AliPayHandler implements PayChannelInterface {
	public static final String TAG = AliPayHandler.class.getSimpleName();
	/**
	 * These four fields are shared between the order callback and the handler. A second startPay
	 * on the same instance overwrites them, so each instance tracks one payment at a time.
	 */
	private PayCallback payCallback;
	private PayInfoBean payInfoBean;
	private OrderBean orderBean;
	private Activity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * object, so handleMessage runs there and not on the pay thread.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what == 1 is handled, and startAliPay is the only sender shown.
			switch (msg.what) {
				case 1:
					// msg.obj is the map from payV2, which startAliPay sends even when it is null.
					@SuppressWarnings("unchecked") PayResult payResult = new PayResult(
							(Map<String, String>) msg.obj);
					// An empty result status goes to the final else branch, which reports failure
					// code 4000.
					if (payResult != null && !NumberFormatter.isEmpty(payResult.getResultStatus())) {
						String resultStatus = payResult.getResultStatus();
						Map<String, String> aliPay_log = new HashMap<>();
						aliPay_log.put("code", resultStatus);
						// An order with no fee ID is logged as "recharge", anything else as "pay".
						// handleOrderResponse uses the same rule.
						if (TextUtils.isEmpty(orderBean.getFeeID())) {
							aliPay_log.put("PayType", "recharge");
						} else {
							aliPay_log.put("PayType", "pay");
						}
						StatisticsReporter.report("alipay_return_code", aliPay_log);
						// Status "9000" means success, "6001" means cancel, and "8000" and "6002"
						// fail with their own codes. Any other status, such as "4000" or "5000",
						// fails with code 4000.
						if (resultStatus.equals("9000")) {
							Logger.debug(TAG, "---支付成功log-");
							payCallback.onPaySuccess(payInfoBean.getOrderID(),
													 payInfoBean.getView_Schema());
						} else if (resultStatus.equals("8000")) {
							payCallback.onPayFail(payInfoBean.getOrderID(), 8000, "正在处理中",
												  payInfoBean.getView_Schema());
						} else if (resultStatus.equals("6001")) {
							Logger.debug(TAG, "---用户主动取消-log-");
							payCallback.onPayCancel(6001);
						} else if (resultStatus.equals("6002")) {
							payCallback.onPayFail(payInfoBean.getOrderID(), 6002, "网络连接出错",
												  payInfoBean.getView_Schema());
						} else {
							payCallback.onPayFail(payInfoBean.getOrderID(), 4000, "支付失败",
												  payInfoBean.getView_Schema());
						}
					} else {
						payCallback.onPayFail(payInfoBean.getOrderID(), 4000, "支付宝加载失败,请重试",
											  payInfoBean.getView_Schema());

					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void startPay(final OrderBean orderId, PayCallback payCallback, Activity context) {
		Logger.info(TAG, "----- ------alipay   start-------------");
		Logger.info(TAG, "----- : " + orderId.toString());
		this.orderBean = orderId;
		this.payCallback = payCallback;
		this.activity = context;
		// With no application context the method returns before any callback fires, so the caller
		// never gets a result for this order.
		if (null == AppContextProvider.getInstance().getContext()) {
			return;
		}
		requestOrder();

	}

	private void requestOrder() {
		OnOrder ao = new OnOrder();
		ao.onOrder(activity, orderBean, new AbstractAsyncTask.Callback() {
			@Override
			public void onCallback(Object s) {
				handleOrderResponse((OrderMsgResponse) s);
			}

			// Reports the server's return code, then chooses one of three paths: start the SDK,
			// ask for the previous order, or report an order failure.
			public void handleOrderResponse(OrderMsgResponse resp) {
				Logger.info(TAG, "------------------resp :" + resp.getRetCode());
				Logger.info(TAG, "------------------Msg  :" + resp.getErrorMsg());
				Logger.info(TAG, "------------------PayChannel:" + resp.getPayChannel_child());
				Map<String, String> aliPayLog = new HashMap<>();
				// The int code is logged as text, so 6110 becomes "6110".
				aliPayLog.put("code", resp.getRetCode() + "");
				if (TextUtils.isEmpty(orderBean.getFeeID())) {
					aliPayLog.put("PayType", "recharge");
				} else {
					aliPayLog.put("PayType", "pay");
				}
				StatisticsReporter.report("alipay_interface", aliPayLog);
				if (resp.getRetCode() == 0) {
					payInfoBean = new PayInfoBean();
					payInfoBean.setOrderID(resp.getOrderID());
					// The optional fields are copied only when they are non-null, so PayInfoBean
					// keeps its own values otherwise.
					if (resp.getPayChannel_child() != null) {
						payInfoBean.setPayChannel_child(resp.getPayChannel_child());
					}
					payInfoBean.setPayParam(resp.getPayParam());
					payInfoBean.setPayChannel(orderBean.getPayChannel().PayType);
					payInfoBean.setPayInfo(resp.getPayInfo());
					if (resp.getView_Schema() != null) {
						payInfoBean.setView_Schema(resp.getView_Schema());
					}
					Logger.debug(TAG, resp.getPayParam());
					// Code 0 with empty pay parameters still counts as a failure, reported as 600
					// with no pay info.
					if (!TextUtils.isEmpty(resp.getPayParam())) {
						startAliPay(payInfoBean.getPayParam());
					} else {
						payCallback.onOrderFail(payInfoBean.getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
					}

				} else if (resp.getRetCode() == 6110 || resp.getRetCode() == 6111) {
					// Codes 6110 and 6111 are passed to onQueryPrev together with the order's
					// channel, not reported as failures.
					payCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(),
											resp.getRetCode(), resp.getErrorMsg());
				} else {
					// For any other code the order ID defaults to "" when the response has none.
					String orderId = "";
					if (!TextUtils.isEmpty(resp.getOrderID())) {
						orderId = resp.getOrderID();
					}

					payCallback.onOrderFail(orderId, resp.getRetCode(), resp.getErrorMsg(),
											resp.getPayInfo(), resp.getView_Schema());
				}
			}
		});
	}


	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
	 * back through the handler.
	 */
	private void startAliPay(final String orderString) {

		Thread payThread = new Thread() {
			@Override
			public void run() {
				PayTask aliPay = new PayTask(activity);
				Map<String, String> result = aliPay.payV2(orderString, true);
				if (null != result) {
					Logger.verbose("alipay支付结果：", result.toString());
				}
				// what = 1 matches the handler's only case.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		payThread.start();
	}

}
