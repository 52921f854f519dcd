/*
 * Decodes a query reply into several parts: the signature and pay result from PayOrderInfo, an
 * order, account information with its resource list, recharge types, a view and notify entries.
 * bodyReadFrom visits each optional Body key in that order, and the getters only return what it
 * stored. The resource list is not read from JSON on its own; it is taken from the decoded account
 * record.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRsp extends Response {
	Resource_Schema[] resourceList;
	String appRespSign;
	/**
	 * payResult stays 0 when PayOrderInfo or its PayResult key is missing, so a stored 0 looks the
	 * same as an absent result.
	 */
	int payResult;
	Account_Schema accountInfo;
	Order_Schema orderInfo;
	View_Schema viewInfo;
	Notify_Schema[] notifyList;
	public Paytype_Schema[] RechrTypeList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		try {
			if (json == null)
				return;
			if (!json.has("Body"))
				return;
			JSONObject body = json.getJSONObject("Body");
			if (body.has("PayOrderInfo")) {
				JSONObject payOrderInfo = body.getJSONObject("PayOrderInfo");
				if (payOrderInfo != null) {
					if (payOrderInfo.has("AppRespSign"))
						appRespSign = payOrderInfo.getString("AppRespSign");
					if (payOrderInfo.has("PayResult"))
						payResult = payOrderInfo.getInt("PayResult");
				}
			}
			if (body.has("OrderInfo")) {
				if (body.getJSONObject("OrderInfo") != null)
					orderInfo = (Order_Schema) ABSIO.decodeSchema(
							Order_Schema.class, body.getJSONObject("OrderInfo"));
			}
			if (body.has("AccountInfo")) {
				JSONObject accountInfo1 = body.getJSONObject("AccountInfo");
				this.accountInfo = (Account_Schema) ABSIO.decodeSchema(
						Account_Schema.class, accountInfo1);
				// resourceList takes the account's ResrcList reference. getResrcList returns null
				// when AccountInfo is absent or decodes to null, and otherwise returns the same
				// array object held by getAccountInfo's result.
				if (accountInfo != null)
					this.resourceList = accountInfo.ResrcList;
			}
			if (body.has("RechrTypeList"))
				RechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", body);
			if (body.has("View")) {
				JSONObject viewInfo1 = body.getJSONObject("View");
				this.viewInfo = (View_Schema) ABSIO.decodeSchema(
						View_Schema.class, viewInfo1);
			}
			// Notify entries are decoded from the Notify key and returned by getNotifyUrl.
			if (body.has("Notify"))
				notifyList = (Notify_Schema[]) ABSIO.decodeSchemaArray(
						Notify_Schema.class, "Notify", body);
		} catch (JSONException e) {
			// A JSONException ends decoding at the failing key and keeps the fields set before it.
			e.printStackTrace();
		}

	}

	/**
	 * 资源指令列表
	 * 
	 * @return
	 */
	public Resource_Schema[] getResrcList() {
		return resourceList;
	}

	/**
	 * 渠道应答签名数据
	 * 
	 * @return
	 */
	public String getAppRespSign() {
		return appRespSign;
	}

	/**
	 * 支付结果
	 * 
	 * @return
	 */
	public int getPayResult() {
		return payResult;
	}

	/**
	 * 账户信息数据
	 * 
	 * @return
	 */
	public Account_Schema getAccountInfo() {
		return accountInfo;
	}

	/**
	 * 视图数据
	 * 
	 * @return
	 */
	public View_Schema getViewSchema() {
		return viewInfo;
	}

	/**
	 * 订单信息
	 * 
	 * @return
	 */
	public Order_Schema getOrderInfo() {
		return orderInfo;
	}

	/**
	 * 通知URL信息
	 * 
	 * @return
	 */
	public Notify_Schema[] getNotifyUrl() {
		return notifyList;
	}

	/**
	 * 充值渠道列表
	 * 
	 * @return
	 */
	public Paytype_Schema[] getChargeTypeList() {
		return RechrTypeList;
	}

}
