package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.User: the signed-in user, its token and voucher (the cached auto-login credential).
 */
public class User_Schema extends ABSIO
{
	public String	loginName;
	public String	token;
	public String	userID;
	public String	voucher;
	public long	tExpire;
	public long	voExpire;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("LoginName"))
			loginName = obj.getString("LoginName");
		if (obj.has("Token"))
			token = obj.getString("Token");
		if (obj.has("UserID"))
			userID = obj.getString("UserID");
		if (obj.has("Voucher"))
			voucher = obj.getString("Voucher");
		if (obj.has("TExpire"))
			tExpire = obj.getLong("TExpire");
		if (obj.has("VoExpire"))
			voExpire = obj.getLong("VoExpire");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
