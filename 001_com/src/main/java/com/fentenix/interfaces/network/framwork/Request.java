/*
 * Turns a request subclass into a JSON string that wraps the encrypted payload. execute fills one
 * JSON object in a fixed order: header fields through ABSHeader.writeTo, then Body from the
 * subclass's buildBody, then Auth from addAuth. It serializes the object and hands it to
 * encryptRequest. Any exception or Error on the way makes execute return null.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.interfaces.Cryptor.ABSCryptor;
import com.fentenix.interfaces.Cryptor.Cryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request {

	private final String tag = Request.class.getSimpleName();
	/**
	 * Each request has its own header, but the static ABSHeader fields are shared by all of them.
	 */
	protected ABSHeader header = new ABSHeader();
	protected static int FLAG_1 = 0x01;
	protected static int FLAG_2 = 0x02;
	protected static int FLAG_4 = 0x04;

	protected Cryptor cryptor = new ABSCryptor();
	// 约定报文结构
	protected String bodyKey = "Body";
	protected String authKey = "Auth";

	protected abstract JSONObject buildBody(JSONObject parent);// add body content

	/**
	 * A login token sends Token plus UserID. Failing that, a voucher sends LoginType 2 with
	 * LoginName and the voucher as PassWord. With neither, or with no cached account, only
	 * LoginType 100 is sent. A null account makes both strings empty, so curAccount is
	 * dereferenced only in branches where it is non-null.
	 */
	protected JSONObject addAuth(JSONObject parent) throws JSONException {

		if (null == parent) {
			return null;
		}
		AccountBean curAccount = AccountCacheHelper.getInstance().getCurAccount();
		String voucher = curAccount == null ? "" : curAccount.getVoucher();
		String loginToken = curAccount == null ? "" : curAccount.getLoginToken();

		JSONObject auth = new JSONObject();
		if (TextUtils.isEmpty(loginToken)) {
			if (TextUtils.isEmpty(voucher)) {
				auth.put("LoginType", 100);
			} else {
				auth.put("LoginType", 2);
				auth.put("LoginName", curAccount.getLoginName());
				auth.put("PassWord", curAccount.getVoucher());
			}
		} else {
			auth.put("Token", loginToken);
			auth.put("UserID", curAccount.getUserID());
		}
		parent.put(authKey, auth);
		return parent;
	}

	public void setToken(String ip) {

		header.TokenID = ip;

	}

	public String execute() {
		try {
			JSONObject retJson = new JSONObject();

			// writeTo returns retJson itself, so buildBody receives the object that already holds
			// the header fields and adds Body to it.
			JSONObject body = buildBody(header.writeTo(retJson));

			String json2Encrypt = addAuth(body).toString();

			// the request carries passwords and tokens, so only its size is logged
			Logger.i(tag, "请求数据长度:" + json2Encrypt.length());

			return (body == null || body.length() <= 0 || json2Encrypt == null || json2Encrypt.length() <= 0) ? null
					: encryptRequest(json2Encrypt);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return null;
	}

	private String encryptRequest(String data) throws JSONException {
		if (cryptor != null) {
			Map<String, String> encryptMap = cryptor.encrypt(data);
			JSONObject request = new JSONObject();
			// The cryptor's map must hold AES_DATA and RSA_DATA. encryptkey joins the protocol
			// version, the key number and the RSA part with no separator.
			request.put("data", encryptMap.get("AES_DATA"));
			request.put("encryptkey",
					RSAConfig.instance().getProtocolVer() + RSAConfig.instance().getPublicKeyNum(5)
							+ encryptMap.get("RSA_DATA"));
			return request.toString();
		} else {
			JSONObject request = new JSONObject();
			request.put("data", data);
			return request.toString();
		}
	}

	public ABSHeader getmHeader() {
		return header;
	}
}
