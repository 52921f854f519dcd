/*
 * Handles the confirm-pay click. It takes the current order from PayStrategy and builds a
 * RequestManager that sends the result to a ConfirmOrderListener. It then shows a progress view
 * that can cancel that request, sends the confirmation with the SDK sign, and closes the shared
 * dialog. The pay listener given at construction goes unchanged into every RequestManager it
 * creates.
 */
package com.fentenix.sms.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.net.RequestManager;
import com.fentenix.sms.pay.PayStrategy;
import com.fentenix.sms.pay.SmsPay;

class ConfirmPayClickListener
		implements View.OnClickListener {
	private final Context context;
	private final OnPayListener payListener;

	ConfirmPayClickListener(OnPayListener listener, Context context) {
		payListener = listener;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Order order = PayStrategy.getInstance().getOrder();
		Log.d("sfdsswf", "点击确认支付之前onPayListener: " + payListener);
		// The manager is built before the null check, but with no order nothing is ever sent
		// through it.
		RequestManager requestManager = new RequestManager(context,
				new ConfirmOrderListener(this, order), payListener);
		// With a null order the click does nothing else, so the pay dialog stays open.
		if ( order != null ) {
			// The context must be an Activity, or this cast throws ClassCastException.
			UI.showProgress((Activity) context,
					"悦付安全支付，正在加载...", requestManager);
			requestManager
					.requestConfirmOrder(order.user_order_id,
							order.pay_order_id, SmsPay
									.getInstance().getSign());
			Log.d("sign", "确认订单sign" + SmsPay.getInstance().getSign());
			UI.dismissDialog(UI.dialog);
		}
	}

}
