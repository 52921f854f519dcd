/*
 * Runs a card payment by handing the order to GamepayActivity and turning the responses it
 * receives into PayCallback calls. startPay stores the order in the static currentOrder and
 * registers a new Handler with the GamePayApplication singleton. It then calls OnorderSuccess and
 * starts the activity, which reads both of those. Each message must carry an OrderMsgResponse in
 * obj, which the handler maps to a callback by return code.
 */
package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;

public class GamePayHandler implements PayChannelInterface
{
	// 支付入口, 支付结果返回回调

	private static final String logTag = GamePayHandler.class.getSimpleName();

	private PayCallback payCallback;
	private Activity activity;
	public static final int REQUEST_CODE = 1000;
	public static final String INTENT_KEY = logTag;
	public static final String INTENT_KEY_RESULT = logTag;
	/**
	 * This return code triggers payCallback.update(1) instead of a final result callback.
	 */
	public static final int CARD_PAY_CODE = -1234;

	// 设置一个当前被提交的order
	protected static OrderBean currentOrder;

	@Override
	public void startPay(OrderBean orderBean, PayCallback payCallback, Activity context)
	{
		Logger.info(logTag, "----------- game  pay  start ----");
		Logger.info(logTag, orderBean.toString());
		this.activity = context;
		this.payCallback = payCallback;
		// The field is static so GamepayActivity.onCreate can read it. Each startPay replaces it.
		GamePayHandler.currentOrder = orderBean;

		// Each startPay replaces the application's handler, so only the latest payment receives
		// results.
		GamePayApplication.getInstance().setHandler(new Handler() {
			@Override
			public void handleMessage(Message msgg)
			{
				OrderMsgResponse payresult = (OrderMsgResponse) msgg.obj;
				Logger.info(logTag, "-----------:" + payresult.RetCode);
				Logger.info(logTag, "-----------:" + payresult.getErrorMsg());

				// Code 0 means success, and -101 means cancel, which GamepayActivity sends on back
				// press. Codes 6110 and 6111 call OnorderSuccess and then onQueryPrev. Code 9876
				// fails with an empty ID and no info. Any other code fails with the order ID, or
				// "" if it has none.
				if (payresult.RetCode == 0)
				{
					GamePayHandler.this.payCallback.onPaySuccess(payresult.OrderID, payresult.view_Schema);
				}
				else if (payresult.RetCode == -101)
				{
					GamePayHandler.this.payCallback.onPayCancel(-101);
				}
				else if (payresult.getRetCode() == 6111 || payresult.getRetCode() == 6110)
				{
					GamePayHandler.this.payCallback.OnorderSuccess();
					GamePayHandler.this.payCallback.onQueryPrev(payresult.getOrderID(), currentOrder.getPayChannel(),
											payresult.getRetCode(), payresult.getErrorMsg());
				}
				else if (payresult.getRetCode() == 9876)
				{
					GamePayHandler.this.payCallback.onOrderFail("", payresult.RetCode, payresult.ErrorMsg, null);
				}
				else if (payresult.getRetCode() == CARD_PAY_CODE)
				{
					GamePayHandler.this.payCallback.update(1);
				}
				else
				{
					String orderId = "";
					if (!TextUtils.isEmpty(payresult.getOrderID()))
					{
						orderId = payresult.getOrderID();
					}
					GamePayHandler.this.payCallback.onOrderFail(orderId, payresult.getRetCode(),
											payresult.getErrorMsg(), payresult.getPayInfo(),
											payresult.view_Schema);
				}
				super.handleMessage(msgg);
			}
		});

		// This call comes before the activity opens, so the 6110 and 6111 path calls
		// OnorderSuccess a second time.
		this.payCallback.OnorderSuccess();
		startGamepayActivity();
	}

	/**
	 * No extras are added to the intent, because the order reaches the activity through
	 * currentOrder.
	 */
	private void startGamepayActivity()
	{
		Intent intent = new Intent();
		intent.setClass(activity, GamepayActivity.class);
		activity.startActivity(intent);
	}
}
