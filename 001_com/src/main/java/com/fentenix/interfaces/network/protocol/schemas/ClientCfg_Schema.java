package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.ClientCfg: links, charge amount lists and card configs; CfgVersion is sent back by the
 * next /c/o/beg.
 */
public class ClientCfg_Schema extends ABSIO
{
	public String	serviceUrl;
	public String	agreenUrl;
	public String	bankListUrl;
	public String	rech;
	public String	bankRech;
	public String	gameCfg;
	public String	mobiCfg;
	public String	serviceTel;
	public String	weixin_referer;
	public String	cfgVersion;

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("ServiceUrl"))
			serviceUrl = obj.getString("ServiceUrl");
		if (obj.has("AgreenUrl"))
			agreenUrl = obj.getString("AgreenUrl");
		if (obj.has("BankListUrl"))
			bankListUrl = obj.getString("BankListUrl");
		if (obj.has("Rech"))
			rech = obj.getString("Rech");
		if (obj.has("BankRech"))
			bankRech = obj.getString("BankRech");
		if (obj.has("GameCfg"))
			gameCfg = obj.getString("GameCfg");
		if (obj.has("MobiCfg"))
			mobiCfg = obj.getString("MobiCfg");
		if (obj.has("ServiceTel"))
			serviceTel = obj.getString("ServiceTel");
		if (obj.has("Weixin_referer"))
			weixin_referer = obj.getString("Weixin_referer");
		if (obj.has("CfgVersion"))
			cfgVersion = obj.getString("CfgVersion");
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}
}
