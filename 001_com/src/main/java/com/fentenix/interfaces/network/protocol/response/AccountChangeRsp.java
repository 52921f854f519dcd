/*
 * Decodes an account reply: the account record, an optional order and an optional list of recharge
 * types are read from the JSON Body. Only the account record has a getter; callers read order and
 * RechrTypeList as fields.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端获取账户信息接口
 * 
 */
public class AccountChangeRsp extends Response {
	public Order_Schema order;
	public Paytype_Schema[] RechrTypeList;
	Account_Schema accountInfo;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		JSONObject body = null;
		try {
			body = json.getJSONObject("Body");
			// AccountInfo is read with no has check. If Body lacks it, getJSONObject throws, the
			// catch swallows the error, and the order and recharge list are never decoded.
			accountInfo = (Account_Schema) ABSIO.decodeSchema(
					Account_Schema.class, body.getJSONObject("AccountInfo"));
			if (body.has("OrderInfo")) {
				order = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class,
						body.getJSONObject("OrderInfo"));
			}
			if (body.has("RechrTypeList"))
				RechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取账户信息
	 * 
	 * @return
	 */
	public Account_Schema getAccountInfo() {
		return accountInfo;
	}

}
