/*
 * Turns the "Body" object of a response into typed schemas: account info, order, user, the
 * recharge pay-type array and open data. Each one is decoded through ABSIO only when its key is
 * present. A missing message, Body or key leaves the matching field as it was, so callers must
 * expect null. A JSONException is printed and ends parsing, and any fields decoded before it keep
 * their values.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountInfoResp extends Response
{
	public Account_Schema	AccountInfo;

	public Order_Schema		order;

	public User_Schema		userInfo;
	
	public Paytype_Schema	[]RechrTypeList;
	
	public Open_Schema		Open;
	
	@Override
	public void bodyReadFrom(JSONObject obj)
	{
		if (obj == null)
			return;

		if (!obj.has("Body"))
			return;
		try
		{
			JSONObject body = obj.getJSONObject("Body");
			if (body == null)
				return;
			if (body.has("AccountInfo"))
				AccountInfo = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject("AccountInfo"));
			if (body.has("OrderInfo"))
				order = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
			if (body.has("RechrTypeList"))
				RechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
			if(body.has("User"))
				userInfo = (User_Schema) ABSIO.decodeSchema(User_Schema.class,body.getJSONObject("User"));
			if(body.has("Open"))
				Open = (Open_Schema)ABSIO.decodeSchema(Open_Schema.class, body.getJSONObject("Open"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public Account_Schema getAccountInfo()
	{
		return AccountInfo;
	}

}
