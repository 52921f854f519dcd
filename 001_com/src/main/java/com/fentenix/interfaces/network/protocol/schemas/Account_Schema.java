package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.AccountInfo: the player's account; AccountType "Q" not logged in, "R" registered, "T" with
 * a pay password. ResrcList type 10 holds the coin balance, 20 the bound cards.
 */
public class Account_Schema extends ABSIO
{
	public String	LoginName;
	public String	AccountID;
	public String	AccountType;
	public String	AStatus;
	public int	NoPwdLimit;
	public String	tips;
	public Resource_Schema[]	ResrcList;
	public Paytype_Schema[]	RechrTypeList;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("LoginName"))
			LoginName = obj.getString("LoginName");
		if (obj.has("AccountID"))
			AccountID = obj.getString("AccountID");
		if (obj.has("AccountType"))
			AccountType = obj.getString("AccountType");
		if (obj.has("AStatus"))
			AStatus = obj.getString("AStatus");
		if (obj.has("NoPwdLimit"))
			NoPwdLimit = obj.getInt("NoPwdLimit");
		if (obj.has("Tips"))
			tips = obj.getString("Tips");
		if (obj.has("ResrcList"))
			ResrcList = ABSIO.decodeSchemaArray(Resource_Schema.class, "ResrcList", obj);
		if (obj.has("RechrTypeList"))
			RechrTypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", obj);
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
