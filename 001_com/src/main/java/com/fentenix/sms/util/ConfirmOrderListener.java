/*
 * Receives the result of an order confirmation request. On success it advances the payment
 * strategy, and on failure it reports an unsuccessful result for this order to the SMS pay
 * callback.
 */
package com.fentenix.sms.util;

import com.fentenix.sms.callback.OnComfirmOrderListener;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.pay.PayStrategy;
import com.fentenix.sms.pay.SmsPay;

class ConfirmOrderListener
		implements OnComfirmOrderListener {
	/**
	 * Kept so that a failure can report this order's channel price and user order id.
	 */
	private final Order order;
	final ConfirmPayClickListener clickListener;

	ConfirmOrderListener(ConfirmPayClickListener clickListener,
			Order order) {
		this.clickListener = clickListener;
		this.order = order;
	}

	@Override
	public void onSuccess() {
		PayStrategy.getInstance().strategy(3);
	}

	@Override
	public void onFailed(String code, String errMsg) {
		// The reported code is always the fixed string "110000", and the code argument is not
		// passed on; only errMsg reaches the callback.
		SmsPay.getInstance()
				.getPayCallback()
				.callbackHandler(false, order.channel_price,
						order.user_order_id, "110000", errMsg);
	}
}
