package com.fentenix.sms.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.model.RequestParams;
import com.fentenix.sms.pay.PayStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SMS pay server's request bodies and reads its order reply.
 */
public class JSONHelper {
	private final static String logTag = JSONHelper.class.getSimpleName();

	public static JSONObject creatPayJsonObject(boolean secure, int payitem,
			int smsNum, String nsext, String appdata, String notifyurl,
			String vac, String token) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("secure", secure ? 1 : 0);
			jo.put("payitem", payitem);
			jo.put("smsnum", smsNum);
			jo.put("nsext", nsext == null ? "" : nsext);
			jo.put("appdata", appdata == null ? "" : appdata);
			jo.put("notifyurl", notifyurl == null ? "" : notifyurl);
			jo.put("vac", vac == null ? "" : vac);
			jo.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject creatPayJsonObject(RequestParams params,
			String token) {
		return creatPayJsonObject(params.secure, params.payitem,
				params.smsNum, params.nsext, params.appdata, params.notifyurl,
				params.vac, token);
	}

	/**
	 * transid is the engine's order id, result the SMS platform's order id, sign the signature
	 * that came with the PayParam.
	 */
	public static JSONObject createComfirmOrderJson(String transid,
			String result, String sign) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("transid", transid);
			jo.put("payorderid", result);
			jo.put("sign", sign == null ? "" : sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Reads the order reply {result, msg, user_order_id, pay_order_id, channel_price}. Result "0"
	 * makes the order current and moves the strategy on to payStep; any other result goes to
	 * the listener with its code and message.
	 */
	public static void parserJson(Context context, String response,
			RequestParams params, OnPayListener listener, int payMode,
			int payStep) {
		Log.d(logTag, "parserJson payMode = " + payMode + " payStep = " + payStep);
		try {
			JSONObject jo = new JSONObject(response);
			String result = jo.optString("result");
			if (!"0".equals(result)) {
				if (listener != null) {
					listener.onFailed(TextUtils.isEmpty(result) ? "110000" : result,
							jo.optString("msg", "下单失败"));
				}
				return;
			}
			Order order = new Order();
			order.user_order_id = jo.optString("user_order_id",
					params == null ? "" : params.appdata);
			order.pay_order_id = jo.optString("pay_order_id");
			order.channel_price = jo.optInt("channel_price");
			PayStrategy.getInstance().setOrder(order);
			PayStrategy.getInstance().strategy(payStep);
		} catch (JSONException e) {
			if (listener != null) {
				listener.onFailed("110000", "下单失败");
			}
		}
	}
}
