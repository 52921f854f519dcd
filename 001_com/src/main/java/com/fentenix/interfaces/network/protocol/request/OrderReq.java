/*
 * Builds an order request. Body always carries PayType, Amount, IgnoreLast, PayPwd and TransId. It
 * adds PayInfo and FeeID only when non-empty, and PayByBind only when setPayByFlag set something
 * other than -1. Auth holds just Token and UserID, and is left out when the cached account has no
 * login token.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单
 */

public class OrderReq extends Request {
	private int payType;
	private String payInfo;
	private String feeId;
	private int amount;
	private int ignoreLast;
	private String payPwd;
	private String transId;
	/**
	 * -1 means unset. setPayByFlag(0) still sends PayByBind 0, because only -1 is skipped.
	 */
	private int payByFlag = -1;

	public void setPayByFlag(int payByFlag) {
		this.payByFlag = payByFlag;
	}

	public OrderReq(int payType, String payInfo, String feeId, int amount, int ignoreLast, String payPwd, String transId) {
		this.payType = payType;
		this.payInfo = payInfo;
		this.feeId = feeId;
		this.amount = amount;
		this.ignoreLast = ignoreLast;
		this.payPwd = payPwd;
		this.transId = transId;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (null == parent) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("PayType", payType);
			if (!TextUtils.isEmpty(payInfo)) {
				body.put("PayInfo", payInfo);
			}
			if (!TextUtils.isEmpty(feeId)) {
				body.put("FeeID", feeId);
			}
			body.put("Amount", amount);
			body.put("IgnoreLast", ignoreLast);
			// A null PayPwd or TransId drops that key, since JSONObject.put with null removes it.
			body.put("PayPwd", payPwd);
			body.put("TransId", transId);
			if (payByFlag != -1) {
				body.put("PayByBind", payByFlag);
			}
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
	}

	@Override
	public String toString() {
		// PayPwd is left out of this string.
		return "OrderReq [PayType=" + payType + ", PayInfo=" + payInfo + ", FeeID=" + feeId + ", Amount=" + amount + ", IgnoreLast=" + ignoreLast
				+ ",TransId=" + transId + "]";
	}

	@Override
	protected JSONObject addAuth(JSONObject parent) throws JSONException {

		// Unlike Request.addAuth, there is no voucher or LoginType fallback: with no token, the
		// request goes out without an Auth object.
		AccountBean curAccount = AccountCacheHelper.getInstance().getCurAccount();
		String loginToken = curAccount == null ? "" : curAccount.getLoginToken();
		if (!TextUtils.isEmpty(loginToken)) {
			JSONObject auth = new JSONObject();
			auth.put("Token", loginToken);
			auth.put("UserID", curAccount.getUserID());
			parent.put(authKey, auth);
		}
		return parent;
	}

}
