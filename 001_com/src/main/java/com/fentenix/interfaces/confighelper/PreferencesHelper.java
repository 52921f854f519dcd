/*
 * Reads and writes key-value settings in one SharedPreferences file through a prefs and editor
 * pair that every constructor and setSharedPreferences create together. Each write method stages
 * its changes on that shared editor and calls commit, which writes to disk before returning; the
 * batch writers stage every entry first and commit once. The _doEnc, _doDes and isEnc variants
 * pass keys, and for writes also values, through the private encrypt and decrypt helpers before
 * touching the file.
 */
package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

import java.util.Iterator;
import java.util.Map;

public class PreferencesHelper
{
	public static final float FLOAT_DEFAULT = 0.0f;
	public static final int INT_DEFAULT = 0;
	public static final boolean BOOLEAN_DEFAULT = false;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	public static final String DEFAULT_NAME = "pay_default";
	public static final String FEE_FILE = "pay_feefile";
	private Context context;

	/**
	 * Resolves the application context from AppContextProvider and opens the "pay_default" file.
	 */
	public PreferencesHelper () {
		this(AppContextProvider.getInstance().getContext()); //使用默认文件
	}

	/**
	 * The context field stays null with this constructor; only prefs and editor are set.
	 */
	public PreferencesHelper (SharedPreferences prefs)
	{
		this.prefs = prefs;
		editor = this.prefs.edit();
	}

	public PreferencesHelper (Context context)
	{
		this.context = context;
		this.prefs = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
		editor = this.prefs.edit();
	}
    
	public PreferencesHelper (Context context, String name)
	{
		this.context = context;
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = this.prefs.edit();
	}

    /**
     * Replacing prefs also replaces editor, so later writes go to the same file that reads come
     * from.
     */
    public final void setSharedPreferences (SharedPreferences prefs)
	{
		this.prefs = prefs;
		editor = this.prefs.edit();
	}

    public void put (String key, boolean value)
    {
    	editor.putBoolean(key, value);
    	editor.commit();
    }

	public boolean getBoolean (String key, boolean defValue)
	{
		return this.prefs.getBoolean(key, defValue);
	}
	
	public void put (String key, int value)
    {
    	editor.putInt(key, value);
    	editor.commit();
    }

	public int getInt (String key, int defValue)
	{
		return this.prefs.getInt(key, defValue);
	}

	public void put (String key, String value)
	{
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 保存报文字段（非加密）
	 */
	public void put(Param_Schema[] params)
	{
		// Each schema becomes one string entry keyed by its ParamName, and all of them are saved
		// by the single commit below.
		for(int i = 0; i < params.length; ++i){
			editor.putString(params[i].ParamName, params[i].ParamValue);
		}
		editor.commit();
	}
	
	/**
	 * 以map形式批量存入数据
	 */
	public void putMap(Map map)
	{
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry) iter.next();
			// Keys and values are cast to String, so a map entry of any other type throws
			// ClassCastException.
			editor.putString((String) entry.getKey(), (String) entry.getValue());
		}
		editor.commit();
	}

	public void put_doEnc (String key, String value)
	{
		key = encrypt(key);

		value = encrypt(value);
		editor.putString(key, value);
		editor.commit();
	}

	public String getString (String key, String defValue)
	{
		return this.prefs.getString(key, defValue);
	}
	
	public String getString_doDes (String key, String defValue)
	{
		// The lookup uses the encrypted form of the key. A missing value, an empty value or a
		// failed read returns defValue, and a decrypted result that comes out empty falls back to
		// defValue as well.
		String keyEnc = encrypt(key);
		String dst = "";

		try
		{
			dst = this.prefs.getString(keyEnc, "");
		}
		catch (Exception e)
		{
			dst = "";
		}

		if (TextUtils.isEmpty(dst))
		{
			return defValue;
		}

		if (this.prefs.contains(keyEnc))
		{
			dst = decrypt(dst);
		}

		if (TextUtils.isEmpty(dst))
		{
			dst = defValue;
		}

		return dst;
	}

	public Map getAll() {
		return this.prefs.getAll();
	}

	public void clear ()
	{
		editor.clear();
		editor.commit();
	}

	public void remove (String key, boolean isEnc)
	{
		String keyEnc = "";
		
		if(isEnc)
		{
			keyEnc = encrypt(key);
		}
		else
		{
			keyEnc = key;
		}
		editor.remove(keyEnc);
		editor.commit();
	}

    /**
	 * 加密（当前实现固定返回空串）
	 */
	private String encrypt(String str){
		String tmp = "";

		return tmp;
	}
	
	private String decrypt(String str){
		String tmp = "";

		return tmp;
	}

}
