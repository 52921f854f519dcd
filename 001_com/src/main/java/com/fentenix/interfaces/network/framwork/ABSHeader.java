/*
 * Writes the common header fields into the top level of a request JSON object and reads the same
 * keys back from a response. writeTo fetches the terminal id, ACID and app id from helper
 * singletons on each call, while readFrom copies only the keys that are present. Several fields
 * are static, so values read into one header change what all headers write later.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.utils.AcidUtil;
import com.fentenix.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ABSHeader extends ABSIO {

	/**
	 * Static, like DeviceType and Version, so a value readFrom stores here replaces the default
	 * for every header.
	 */
	public static int PlatID = 10000;
	public static int DeviceType = 100;
	public int OsType = 1;

	/**
	 * readFrom sets TerminalID and ACID, but writeTo sends fresh values from DeviceInfo and
	 * AcidUtil rather than these fields.
	 */
	public String TerminalID = null;
	public String ACID = "999";
	public static String Version = "3.4.8";
	public static String Version_SDK = "3.4.8_1.0";
	public String TokenID = "";
	// 0为成功,非0代码错误.
	public static final int SUCCESS = 0;
	public static final int RETCODE_NETWORK_EXCEPTION = -1;
	
	/**
	 * -1 equals RETCODE_NETWORK_EXCEPTION, so a header that never read a RetCode reports that
	 * code, not SUCCESS.
	 */
	public int RetCode = -1;
	public String ErrMsg = "";

	public String mCountry = "CHN";
	public String mLang = "CHS";
	public String mCurrency = "RMB";

	public String SDKType_values = "1001";

	public static String F_values = "11";
	/**
	 * JSON key names: Plat_ID is the key "PlatID", and its value comes from the PlatID field.
	 */
	public static String Plat_ID = "PlatID";
	public static String Cmd_ID = "CmdID";
	public static String Device_Type = "DeviceType";
	public static String Os_Type = "OsType";
	public static String Terminal_ID = "TerminalID";
	public static String AC_ID = "ACID";
	public static String VERSION = "Version";
	public static String VERSION_SDK = "Version_SDK";
	public static String Token_ID = "TokenID";
	public static String Ret_Code = "RetCode";
	public static String Err_Msg = "ErrMsg";
	public static String Country = "Country";
	public static String Lang = "Lang";
	public static String Currency = "Currency";

	public static String APP_ID = "AppID";
	public static String SDKType_key = "SDKType";
	public static String F_Key = "F";

	@Override
	public JSONObject writeTo(JSONObject parent) throws JSONException {
		if (parent == null)
			return null;
		parent.put(Plat_ID, PlatID);
		parent.put(Device_Type, DeviceType);
		parent.put(Os_Type, OsType);

		parent.put(Terminal_ID, DeviceInfo.getTerminalId());

		parent.put(AC_ID, AcidUtil.getAcid());
		if (!TextUtils.isEmpty(TokenID)) {
			parent.put(Token_ID, TokenID);
		}

		parent.put(F_Key, F_values);
		parent.put(Country, mCountry);
		parent.put(Lang, mLang);
		parent.put(Currency, mCurrency);
		parent.put(VERSION, Version);
		parent.put(VERSION_SDK, Version_SDK);
		parent.put(SDKType_key, SDKType_values);

		parent.put(APP_ID, AppContextProvider.getInstance().appId);
		return parent;
	}

	@Override
	public void readFrom(JSONObject parent) throws JSONException {
		if (parent == null)
			return;

		// Absent keys keep their current value; each present value must already be an Integer or a
		// String, or a ClassCastException escapes.
		if (parent.has(Plat_ID))
			PlatID = (int) parent.get(Plat_ID);
		if (parent.has(Device_Type))
			DeviceType = (int) parent.get(Device_Type);
		if (parent.has(Os_Type))
			OsType = (int) parent.get(Os_Type);
		if (parent.has(Terminal_ID))
			TerminalID = (String) parent.get(Terminal_ID);
		if (parent.has(AC_ID))
			ACID = (String) parent.get(AC_ID);
		if (parent.has(VERSION))
			Version = (String) parent.get(VERSION);
		if (parent.has(Ret_Code))
			RetCode = (int) parent.get(Ret_Code);
		if (parent.has(Err_Msg))
			ErrMsg = (String) parent.get(Err_Msg);
	}
}
