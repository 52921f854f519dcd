/*
 * Decodes a large reply body into public fields: account, order, parameter list, user, activities,
 * recharge types, client config, view, advertisement and authorization data. bodyReadFrom fills
 * these fields in a fixed order from the Body object. The getters only return what it stored, so
 * they yield null until it has run. A failure part-way keeps the fields already decoded and leaves
 * the later ones null.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionRspponse extends Response {

	private final String tag = BegSessionRspponse.class.getSimpleName();

	public Account_Schema AccountInfo;
	public Order_Schema OrderInfo;
	public Param_Schema ParamList[];
	public User_Schema userInfo;
	public View_Schema viewInfo;
	public Activity_Schema Activities[];
	public Paytype_Schema[] RechrTypeList;
	public ClientCfg_Schema clientCfg;
	public Open_Schema Open;
	/**
	 * This field and RechrTypeList have no getter, so callers read them directly; this one comes
	 * from the AD key.
	 */
	public AD_Schema adInfo;
	
	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		try {
			JSONObject body = json.getJSONObject("Body");
			Logger.log(tag, "body :" + body.toString());
			if (body == null)
				return;

			// AccountInfo and OrderInfo are read with no has check. A Body missing either makes
			// getJSONObject throw, the exception is caught below, and every later key from
			// ParamList through Open stays undecoded.
			AccountInfo = (Account_Schema) ABSIO.decodeSchema(
					Account_Schema.class, body.getJSONObject("AccountInfo"));

			OrderInfo = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class,
					body.getJSONObject("OrderInfo"));

			// The remaining keys are optional and each is decoded only if present. An absent key
			// leaves its field at its previous value, which is null on a fresh instance.
			if (body.has("ParamList"))
				ParamList = (Param_Schema[]) ABSIO.decodeSchemaArray(
						Param_Schema.class, "ParamList", body);

			if (body.has("User"))
				userInfo = (User_Schema) ABSIO.decodeSchema(User_Schema.class,
						body.getJSONObject("User"));

			if (body.has("Activities"))
				Activities = (Activity_Schema[]) ABSIO.decodeSchemaArray(
						Activity_Schema.class, "Activities", body);

			if (body.has("RechrTypeList"))
				RechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", body);

			if (body.has("ClientCfg"))
				clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(
						ClientCfg_Schema.class, body.getJSONObject("ClientCfg"));
			if (body.has("View"))
				viewInfo = (View_Schema) ABSIO.decodeSchema(View_Schema.class,
						body.getJSONObject("View"));
			if(body.has("AD"))
				adInfo = (AD_Schema) ABSIO.decodeSchema(AD_Schema.class,
						body.getJSONObject("AD"));
			if (body.has("Open"))
				Open = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class,
						body.getJSONObject("Open"));
		} catch (JSONException e) {
			// The exception is printed and not rethrown. Callers can only tell a partial decode
			// from a complete one by checking fields for null.
			e.printStackTrace();
		}

	}

	/**
	 * 获取账户信息
	 * 
	 * @return
	 */
	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	/**
	 * 已创建订单信息
	 * 
	 * @return
	 */
	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	/**
	 * 活动列表
	 * 
	 * @return
	 */
	public Activity_Schema[] getActivityList() {
		return Activities;
	}

	/**
	 * 参数列表
	 * 
	 * @return
	 */
	public Param_Schema[] getParamList() {
		return ParamList;
	}

	/**
	 * 客户端配置
	 * 
	 * @return
	 */
	public ClientCfg_Schema getClientCfg() {
		return clientCfg;
	}

	/**
	 * 用户信息
	 * 
	 * @return
	 */
	public User_Schema getUserInfo() {
		return userInfo;
	}

	public View_Schema getViewInfo() {
		return viewInfo;
	}

	/**
	 * 获取授权信息
	 * 
	 * @return
	 */
	public Open_Schema getOpen() {
		return Open;
	}
}
