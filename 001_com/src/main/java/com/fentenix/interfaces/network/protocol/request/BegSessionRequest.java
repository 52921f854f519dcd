/*
 * Builds the session-start request. Body holds CPOrder, an optional CfgVersion and the terminal
 * info fields. Auth comes from the account passed in or, failing that, from the cached current
 * account.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求
 */
public class BegSessionRequest extends Request {
	private final String tag2 = BegSessionRequest.class.getSimpleName();
	String cpOrder;
	String cfgVersion = null;
	/**
	 * Static, so every instance writes the same TerminalInfo_Schema object into its Body.
	 */
	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
	private AccountBean account;
	public BegSessionRequest(String cpOrder,String cfgVersion , AccountBean account) {
		this.cpOrder = cpOrder;
		this.account  = account;
		// An empty config version stays null, so buildBody then omits CfgVersion.
		if (!TextUtils.isEmpty(cfgVersion)) {
			this.cfgVersion = cfgVersion;
		}
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (parent == null) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("CPOrder", cpOrder);
			if (!TextUtils.isEmpty(cfgVersion)) {
				body.put("CfgVersion", cfgVersion);
			}
			body= terminalInfo.writeTo(body);
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}
	
	@Override
	protected JSONObject addAuth(JSONObject parent) throws JSONException {
		if (null == parent) {
			return null;
		}
		JSONObject auth = new JSONObject();
		
		// A passed-in account wins: its voucher is sent as OToken with LoginType 100, and no login
		// token is used, unlike Request.addAuth.
		if (account!=null) {
			// Logs only whether a voucher exists, never the voucher itself.
			Logger.d(tag2, "-----voucher-------"+!TextUtils.isEmpty(account.getVoucher()));
			auth.put("OToken", account.getVoucher());
			auth.put("LoginType", 100);
		}else{
			// Without an account, this mirrors the voucher branches of Request.addAuth but never
			// sends a Token and UserID pair.
			AccountBean curAccount = AccountCacheHelper.getInstance().getCurAccount();
			String voucher = curAccount == null ? "" : curAccount.getVoucher();
			if (TextUtils.isEmpty(voucher)) {
				auth.put("LoginType", 100);
			} else {
				auth.put("LoginType", 2);
				auth.put("LoginName", curAccount.getLoginName());
				auth.put("PassWord", voucher);
			}
		}
		parent.put(authKey, auth);
		return parent;
	}

}
