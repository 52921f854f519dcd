package com.fentenix.sms.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.model.RequestParams;
import com.fentenix.sms.net.RequestManager;
import com.fentenix.sms.util.UI;

/**
 * The steps of one SMS payment: STEP_ORDER asks the SMS pay server for an order, STEP_CONFIRM
 * shows the confirm dialog for it, STEP_DONE (after the server took the confirmation) reports the
 * order as placed; the operator then bills it by SMS. Each step runs on the UI thread.
 */
public class PayStrategy {
	public static final int STEP_ORDER = 1;
	public static final int STEP_CONFIRM = 2;
	public static final int STEP_DONE = 3;

	private static PayStrategy instance;

	private Activity activity;
	private RequestParams params;
	private OnPayListener payListener;
	private Order order;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized PayStrategy getInstance() {
		if (instance == null) {
			instance = new PayStrategy();
		}
		return instance;
	}

	void start(Activity activity, RequestParams params,
			OnPayListener payListener) {
		this.activity = activity;
		this.params = params;
		this.payListener = payListener;
		this.order = null;
		strategy(STEP_ORDER);
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void strategy(final int step) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				runStep(step);
			}
		});
	}

	private void runStep(int step) {
		switch (step) {
		case STEP_ORDER:
			RequestManager requestManager = new RequestManager(activity,
					payListener);
			UI.showProgress(activity, "悦付安全支付，正在下单...", requestManager);
			requestManager.requestPay(params, params.secure ? 1 : 0,
					STEP_CONFIRM);
			break;
		case STEP_CONFIRM:
			UI.showPayDialog(activity, order, payListener);
			break;
		case STEP_DONE:
			SmsPay.getInstance().callback(true, "", "");
			break;
		default:
			break;
		}
	}

	/**
	 * The player gave up: the payment ends with 110009.
	 */
	public void payCancel() {
		SmsPay.getInstance().callback(false, "110009", "取消支付");
	}
}
