/*
 * Holds one pay type as sent by the server: its code, description, discount, recharge rate, split
 * flag, fee limits and the IfCheckPwd flag, plus integer codes for pay types and a channel.
 * readFrom fills the fields from JSON. fastPayIndex is not set there and stays 0 unless assigned
 * by other code.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class Paytype_Schema extends ABSIO
{
	public int			PayType;
	public String		PayTypeDesc;
	public int			Discount;
	public int			RechrRate;
	public int			IfSplit;
	public int			Minpayfee;
	public int			MaxPayFee;
	public int			fastPayIndex	= 0;
	public int			reqPayPwd=0;

	public static final int	PAY_ACCOUNT_SHENZHOUFU		= 1;
	public static final int	PAY_ACCOUNT_DIANKA			= 2;
	public static final int	PAY_ACCOUNT_UPPAY			= 4;	/* 银联支付 */
	public static final int	PAY_ACCOUNT_ViRTUAL			= 5;	/* 虚拟币支付 */
	public static final int	PAY_ACCOUNT_FASTPAY			= 6;	/* 快捷支付 */

	public static final int	PAY_ACCOUNT_ALIPAY			= 401;
	public static final int	PAY_ACCOUNT_TENPAY			= 402;
	public static final int	PAY_ACCOUNT_WEIXIN_PAY		= 403;

	public static final int	PAY_ACCOUNT_MOBILE			= 30;
	public static final int	PAY_ACCOUNT_UNICOM			= 31;
	public static final int	PAY_ACCOUNT_TELCOM			= 32;
	
	public static final int PAY_CHANNEL_UPPAY			= 107;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("PayType"))
			PayType = obj.getInt("PayType");
		if (obj.has("PayTypeDesc"))
			PayTypeDesc = obj.getString("PayTypeDesc");
		if (obj.has("Discount"))
			Discount = obj.getInt("Discount");
		if (obj.has("RechrRate"))
			RechrRate = obj.getInt("RechrRate");
		if (obj.has("IfSplit"))
			IfSplit = obj.getInt("IfSplit");
		if (obj.has("Minpayfee"))
			Minpayfee = obj.getInt("Minpayfee");
		// The JSON key is spelled "Maxpayfee" while the field is MaxPayFee, and "IfCheckPwd" below
		// fills reqPayPwd.
		if (obj.has("Maxpayfee"))
			MaxPayFee = obj.getInt("Maxpayfee");
		if(obj.has("IfCheckPwd"))
			reqPayPwd = obj.getInt("IfCheckPwd");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return null;

		return null;
	}

}
