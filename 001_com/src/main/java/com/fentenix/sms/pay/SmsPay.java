package com.fentenix.sms.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.callback.PayCallback;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.model.RequestParams;
import com.fentenix.sms.util.PayUrl;

import org.json.JSONObject;

/**
 * Entry of the SMS pay subsystem: init once with the activity, then requestPay with the PayParam
 * of the engine's order. The payment goes order → confirm dialog → confirmation (PayStrategy),
 * and ends in one callbackHandler call on the UI thread.
 */
public class SmsPay {
	private final static String logTag = SmsPay.class.getSimpleName();

	private static SmsPay instance;

	private Activity activity;
	private PayCallback payCallback;
	private RequestParams params;
	private String sign;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Failures of the order or confirm request end the payment with their code.
	 */
	private final OnPayListener payListener = new OnPayListener() {
		@Override
		public void onFailed(String code, String errMsg) {
			callback(false, code, errMsg);
		}
	};

	private SmsPay() {
	}

	public static synchronized void init(Activity activity) {
		if (instance == null) {
			instance = new SmsPay();
		}
		instance.activity = activity;
		PayUrl.init();
	}

	public static SmsPay getInstance() {
		return instance;
	}

	/**
	 * payParams is the JSON {secure, payitem, smsnum, nsext, appdata, notifyurl, vac, sign}; one
	 * that does not parse ends the payment with 110005.
	 */
	public void requestPay(Activity activity, String payParams,
			PayCallback callback) {
		this.activity = activity;
		this.payCallback = callback;
		params = new RequestParams();
		try {
			JSONObject jo = new JSONObject(payParams);
			params.secure = jo.optInt("secure", 1) == 1;
			params.payitem = jo.getInt("payitem");
			params.smsNum = jo.optInt("smsnum", 1);
			params.nsext = jo.optString("nsext");
			params.appdata = jo.optString("appdata");
			params.notifyurl = jo.optString("notifyurl");
			params.vac = jo.optString("vac");
			sign = jo.optString("sign");
		} catch (Exception e) {
			Log.w(logTag, "requestPay: bad payParams " + payParams);
			callback(false, "110005", "支付参数错误");
			return;
		}
		PayStrategy.getInstance().start(activity, params, payListener);
	}

	public PayCallback getPayCallback() {
		return payCallback;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Calls the pay callback on the UI thread with the current order's price and id (the
	 * engine's order id from the PayParam before there is an order).
	 */
	void callback(final boolean ok, final String code, final String msg) {
		final PayCallback cb = payCallback;
		if (cb == null) {
			return;
		}
		Order order = PayStrategy.getInstance().getOrder();
		final int price = order == null ? 0 : order.channel_price;
		final String orderId = order != null ? order.user_order_id
				: (params == null ? "" : params.appdata);
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.callbackHandler(ok, price, orderId, code, msg);
			}
		});
	}
}
