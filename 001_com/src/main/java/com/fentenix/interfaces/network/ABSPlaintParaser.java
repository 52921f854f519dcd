package com.fentenix.interfaces.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.network.framwork.IABSParaser;
import com.fentenix.utils.Base64Util;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ABSPlaintParaser implements IABSParaser {
	private final String className = ABSPlaintParaser.class.getSimpleName();

	@Override
	@SuppressLint("NewApi")
	public JSONObject paraser(String response) throws JSONException {
		JSONObject jsonObj = null;
		// 明文模式：应答未加密
		String responseStr = response;

		Logger.debug(className, "明文返回值："+responseStr.toString());
		
		//拆包验签
		//1.拆包
		int delimeterIdx = responseStr.indexOf('#', 0);
		String merge = responseStr.substring(delimeterIdx+1);
		// Without the separator the digest is empty, so the check below reports 1002.
		String digesting = delimeterIdx < 0 ? "" : responseStr.substring(0, delimeterIdx);
	
		for (int i = 0; i < 1; ++i) {
			//2.验签,验签出错
			if (!digesting.equalsIgnoreCase(Base64Util.digest(merge))) {
				jsonObj = new JSONObject();
				jsonObj.put("RetCode", 1002);
				jsonObj.put("ErrMsg", "消息签名验证错误");
				break;
			}			
			
			jsonObj = new JSONObject(merge);
			if(!jsonObj.has("Body")) {
				break;
			}
			
			JSONObject body = jsonObj.getJSONObject("Body");
			if(!body.has("SecretKey")) {
				break;
			}
			
			JSONObject secretJson = body.getJSONObject("SecretKey");
			if (!secretJson.has(RSAConfig.PUBLIC_KEY_abs)) {
				break;
			}
			
			// 更新公钥后返回空，由调用方重试请求
			jsonObj = null;
			String pubkey = (String)secretJson.get(RSAConfig.PUBLIC_KEY_abs);
			String pubkeyNum = String.valueOf(secretJson.get(RSAConfig.PUBLIC_KEY_NUM));
			Context context = AppContextProvider.getInstance().getContext();
			if(context == null){
				break;
			}
			SharedPreferences sharedPref = context.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE);
			if(sharedPref == null){
				break;
			}
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(RSAConfig.PUBLIC_KEY_abs, pubkey);
			editor.putString(RSAConfig.PUBLIC_KEY_NUM, pubkeyNum);
			editor.commit();
		}
		return jsonObj;
	}

}
