/*
 * Sends one of four payment-password settings, chosen by which constructor was used. mode records
 * that choice, and buildBody switches on it to pick the Body keys.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码请求
 */

public class SetAccountInfoReq extends Request {

	private String payPwd;
	private String oldPayPwd;
	private int noPwdLimit;
	/**
	 * Every constructor overwrites this -1.
	 */
	private int mode = -1;
	private final int MODE_PAY_PWD_NEW = 0;
	private final int MODE_PAY_PWD_CHANGE = 1;
	private final int MODE_NO_PWD_LIMIT = 2;
	private final int MODE_NO_PWD_LIMIT_SET = 3;
	private int isBind = 0;

	public SetAccountInfoReq(String payPwd, int isBind) {
		this.payPwd = payPwd;
		this.mode = MODE_PAY_PWD_NEW;
		this.isBind = isBind;
	}

	public SetAccountInfoReq(String payPwd, String oldPayPwd, int isBind) {
		this.payPwd = payPwd;
		this.oldPayPwd = oldPayPwd;
		this.mode = MODE_PAY_PWD_CHANGE;
		this.isBind = isBind;
	}

	/**
	 * The limit constructors leave isBind at 0, and their modes never send it.
	 */
	public SetAccountInfoReq(int noPwdLimit) {
		this.noPwdLimit = noPwdLimit;
		this.mode = MODE_NO_PWD_LIMIT;
	}

	public SetAccountInfoReq(int noPwdLimit, String oldPayPwd) {
		// The old password is sent with the limit in this mode.
		this.oldPayPwd = oldPayPwd;
		this.noPwdLimit = noPwdLimit;
		this.mode = MODE_NO_PWD_LIMIT_SET;
	}

	@Override
	protected JSONObject buildBody(JSONObject parent) {
		if (parent == null) {
			return null;
		}
		JSONObject body = new JSONObject();
		try {
			switch (mode) {
			case MODE_PAY_PWD_NEW:
				body.put("PayPwd", payPwd);
				// New mode sends OldPayPwd as an empty string rather than omitting it.
				body.put("OldPayPwd", "");
				body.put("IsBind", isBind);
				break;
			case MODE_PAY_PWD_CHANGE:
				body.put("PayPwd", payPwd);
				// A null oldPayPwd drops OldPayPwd here, unlike new mode, which sends an empty
				// string.
				body.put("OldPayPwd", oldPayPwd);
				body.put("IsBind", isBind);
				break;
			// No break, so this falls through: new SetAccountInfoReq(5, "x") yields Body
			// {OldPayPwd: "x", NoPwdLimit: 5}.
			case MODE_NO_PWD_LIMIT_SET:
				body.put("OldPayPwd", oldPayPwd);
			// Both limit modes send NoPwdLimit; the set mode also sends OldPayPwd.
			case MODE_NO_PWD_LIMIT:
				body.put("NoPwdLimit", noPwdLimit);
				break;
			default:
				break;
			}
			parent.put(bodyKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parent;
	}

}
