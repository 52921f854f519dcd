package com.fentenix.stats.info;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息的实体对象
 * 
 */
public class AppInfo {
	public String appName = "";  //应用名字
	public String packageName = "";  //包名
	public String appVersion = "";  //应用版本
	public String installationTime = "";  //安装时间
	public String storeId = "";  //Channel ID
		
	/**
	 * Arguments are stored as given, so a null argument replaces the empty-string default.
	 */
	public AppInfo(String appName, String packageName, String appVersion, String installationTime, String storeId){
		this.appName = appName;
		this.packageName = packageName;
		this.appVersion = appVersion;
		this.installationTime = installationTime;
		this.storeId = storeId;
	}
	
	/**
	 * Builds a new object on every call; returns null instead of a partial object if any put
	 * fails, so callers must handle null.
	 */
	public JSONObject toJson(){
    	JSONObject eventJson = new JSONObject();
    	try 
    	{
            eventJson.put("appName", appName);
            eventJson.put("packageName", packageName);
            eventJson.put("appVersion", appVersion);
            eventJson.put("installationTime", installationTime);
            eventJson.put("storeId", this.storeId);
    	} 
    	catch (JSONException e) 
    	{
    		Log.e("AppInfo", "to jason fail why?", e);    		
    		return null;
		}
    	
    	return eventJson;
    }
}
