/*
 * Builds a device description for requests. writeTo nests the IMSI, IMEI, Android ID, MAC, network
 * type, model, OS version and app version under "TInfo" in the given object and returns that same
 * object. The values come from AppContextProvider and ABSHeader at call time, not from this
 * object's fields. Reading from JSON does nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfo_Schema extends ABSIO
{

	public String	IMSI;
	public String	IMEI;
	public String	AndroidID;
	public String	MacID;
	public String	NetType;
	public String	Model;
	public String	OsVersion;
	public String	AppVersion;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// A null target yields null, and nothing is read from the provider.
		if (obj == null)
			return null;

		AppContextProvider provider = AppContextProvider.getInstance();

		JSONObject tempBody = new JSONObject();

		tempBody.put("IMSI", AppContextProvider.getImsi());
		tempBody.put("IMEI", provider.getImei());
		tempBody.put("AndroidID", provider.getAndroidId());
		tempBody.put("MacID", provider.getMacId());
		tempBody.put("NetType", provider.getNetType());
		tempBody.put("Model", provider.getModel());
		tempBody.put("OsVersion", provider.getOsVersion());
		tempBody.put("AppVersion", ABSHeader.Version);

		obj.put("TInfo", tempBody);

		return obj;
	}

}
