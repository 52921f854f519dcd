/*
 * Decodes the BankList object of a reply's Body into a single BankSheme, returned by getBankList.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.BankSheme;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBankListRsp extends Response {
	public BankSheme mBankList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null)
			return;
		if (!json.has("Body"))
			return;
		JSONObject body = null;
		try {
			body = json.getJSONObject("Body");
			if (body == null)
				return;

			// BankList is read with no has check. A Body lacking it throws a JSONException, which
			// is printed and leaves mBankList null.
			mBankList = (BankSheme) ABSIO.decodeSchema(BankSheme.class,
					body.getJSONObject("BankList"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * BankList.
	 * 
	 * @return
	 */
	public BankSheme getBankList() {
		return mBankList;
	}
}
