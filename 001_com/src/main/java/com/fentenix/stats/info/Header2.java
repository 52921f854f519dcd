package com.fentenix.stats.info;

import android.util.Log;

import com.fentenix.common.AppInfo;

import org.json.JSONObject;

public class Header2 {
	public String version = "";  //版本号
	public String sdkType = "android";
	public String sdkVersion = "1.0";
	public String statisticVersion = "V2.0.1";
	public String channelId = "";//渠道id
	public String appId = "";//应用id
	public String extra = "";  //暂时不使用
    /**
     * The default 10000 is always overwritten by the constructor.
     */
    public int platId = 10000;  //平台ID
    public String initposition = "";
    /**
     * sdkType is always reset to "android"; statisticVersion and extra keep their field defaults.
     */
    public Header2(String version, String sdkVersion, String channelId, String appId, String initposition,int platId){
    	this.version = version;
    	this.sdkType = "android";
    	this.sdkVersion = sdkVersion;
    	this.channelId = channelId;
    	this.appId = appId;
        this.initposition = initposition;
        this.platId = platId;
    }	
	
    public JSONObject toJson(){
    	try
    	{
    		JSONObject j = new JSONObject();
    		j.put("version", version);
            j.put("statistic_version", this.statisticVersion);
    		j.put("sdkType", sdkType);
    		j.put("sdkVersion", sdkVersion);
    		j.put("channelId", channelId);
    		j.put("appId", appId);
            j.put("deviceType",AppInfo.getDeviceType());
            // Written under the key "platID", not "platId".
            j.put("platID",this.platId);
            j.put("initposition",this.initposition);
    		
    		return j;
    	}
    	catch (Exception  e) 
    	{
    		Log.e("Header", "to jason fail why?", e);
    		return null;
		}
    	
    }
}
