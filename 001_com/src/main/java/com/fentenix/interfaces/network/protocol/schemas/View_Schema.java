package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body.View: how the client leads the player. PayView picks the hub (1 virtual coin, 2 mini, else
 * the normal hub); ReqPayPwd 1 asks for the pay password; LeadRegFlag says what follows a payment.
 * OffDesc is keyed by the Integer pay type, PtypeDesc and PayTypeShowes by its text; the maps and
 * the list are never null.
 */
public class View_Schema extends ABSIO
{
	private String						RegInfo			= "";
	private int							LeadRegFlag;
	private int							ReqPayPwd;
	private int							PayView;
	private String						SmsCode			= "";
	private HashMap<String, String>		PayTypeShowes	= new HashMap<String, String>();
	private ArrayList<Integer>			OffRecs			= new ArrayList<Integer>();
	private HashMap<Integer, String>	OffDesc			= new HashMap<Integer, String>();
	private HashMap<String, String>		PtypeDesc		= new HashMap<String, String>();

	@Override
	public void readFrom(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		if (obj.has("RegInfo"))
			RegInfo = obj.getString("RegInfo");
		if (obj.has("LeadRegFlag"))
			LeadRegFlag = obj.getInt("LeadRegFlag");
		if (obj.has("ReqPayPwd"))
			ReqPayPwd = obj.getInt("ReqPayPwd");
		if (obj.has("PayView"))
			PayView = obj.getInt("PayView");
		if (obj.has("SmsCode"))
			SmsCode = obj.getString("SmsCode");
		if (obj.has("PayTypeShowes"))
		{
			JSONObject map = obj.getJSONObject("PayTypeShowes");
			for (Iterator<String> it = map.keys(); it.hasNext();)
			{
				String key = it.next();
				PayTypeShowes.put(key, map.getString(key));
			}
		}
		if (obj.has("OffRecs"))
		{
			JSONArray list = obj.getJSONArray("OffRecs");
			for (int i = 0; i < list.length(); i++)
				OffRecs.add(list.getInt(i));
		}
		if (obj.has("OffDesc"))
		{
			JSONObject map = obj.getJSONObject("OffDesc");
			for (Iterator<String> it = map.keys(); it.hasNext();)
			{
				String key = it.next();
				OffDesc.put(Integer.valueOf(key), map.getString(key));
			}
		}
		if (obj.has("PtypeDesc"))
		{
			JSONObject map = obj.getJSONObject("PtypeDesc");
			for (Iterator<String> it = map.keys(); it.hasNext();)
			{
				String key = it.next();
				PtypeDesc.put(key, map.getString(key));
			}
		}
	}

	@Override
	public JSONObject writeTo(JSONObject obj) throws JSONException
	{
		// This type is only read; writeTo returns null whatever it is given.
		return null;
	}

	public String getRegInfo()
	{
		return RegInfo;
	}

	public int getLeadRegFlag()
	{
		return LeadRegFlag;
	}

	public int getReqPayPwd()
	{
		return ReqPayPwd;
	}

	public int getPayView()
	{
		return PayView;
	}

	public String getSmsCode()
	{
		return SmsCode;
	}

	public Map<String, String> getPayTypeShowes()
	{
		return PayTypeShowes;
	}

	public ArrayList<Integer> getOffRecs()
	{
		return OffRecs;
	}

	public Map<Integer, String> getOffDesc()
	{
		return OffDesc;
	}

	public Map<String, String> getPtypeDesc()
	{
		return PtypeDesc;
	}
}
