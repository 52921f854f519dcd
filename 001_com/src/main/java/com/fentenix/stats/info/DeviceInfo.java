package com.fentenix.stats.info;

import android.location.Location;
import android.os.Build;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.fentenix.AppContextProvider;
import com.fentenix.common.AppInfo;
import com.fentenix.common.WifiUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设备信息实体，设备信息可能随着时间变化，统计模块将定期收集用户设备信息，生成该对象
 * 
 *
 */
public class DeviceInfo {
	
	private static DeviceInfo instance;
    /**
     * Static and public, so the flag applies to every caller in the process and can be changed
     * directly or through setLocationEnabled.
     */
    public static boolean locationEnabled = true;

    /**
     * 获取单例
     */
    public static DeviceInfo getInstance() {
        // Lazy creation without synchronization; two threads calling at once can each build an
        // instance.
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }
    
    public static void setLocationEnabled(boolean enabled){
    	locationEnabled = enabled;
    }


    /**
     * 把设备信息写成json格式
     * @return
     */
    public JSONObject toJson() {

        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("deviceId", AppInfo.getDeviceId());
            eventJson.put("mac", WifiUtil.getMacAddress2());
            eventJson.put("TerminalId", com.fentenix.utils.DeviceInfo.getTerminalId());
            eventJson.put("model", AppInfo.getModel());
            eventJson.put("osVersion", AppInfo.getOsVersion());
            eventJson.put("screen", AppInfo.getScreenResolution());
            eventJson.put("country", Locale.getDefault().getCountry());
            eventJson.put("language", Locale.getDefault().getLanguage());
            eventJson.put("timeZone", AppInfo.getTimeZoneName());
            eventJson.put("network", AppInfo.getNetworkType());
            eventJson.put("IMSI", AppContextProvider.getImsi());
            eventJson.put("cpuAbi", Build.CPU_ABI);
            eventJson.put("diskSpace", AppInfo.getDiskSpaceInfo());
            eventJson.put("manufacturer", AppInfo.getManufacturer());
            eventJson.put("displayName", AppInfo.getBuildDisplay());
            eventJson.put("androidid", AppInfo.getAndroidId());
            
            // Without a GSM cell location, lac and cell_id are still written as empty strings so
            // the key set stays the same.
            GsmCellLocation cellLocation = AppInfo.getCellLocation2();
            if (cellLocation != null) {
                eventJson.put("lac", cellLocation.getLac());
                eventJson.put("cell_id", cellLocation.getCid());
            } else {
                eventJson.put("lac", "");
                eventJson.put("cell_id", "");
            }
            // When location is disabled, AppInfo.getLastLocation is never called; latitude and
            // longitude are written as empty strings either way, so consumers must accept both
            // numbers and strings.
            if(locationEnabled){
            	Location location = AppInfo.getLastLocation();
                if (location != null) {
                    eventJson.put("latitude", location.getLatitude());
                    eventJson.put("longitude", location.getLongitude());
                } else {
                    eventJson.put("latitude", "");
                    eventJson.put("longitude", "");
                }

            }else{
            	eventJson.put("latitude", "");
                eventJson.put("longitude", "");
            }
        } catch (JSONException e) {
            // Returns null rather than a half-filled object.
            Log.e("DeviceInfo", "to jason fail why?", e);
            return null;
        }

        return eventJson;
    }
}
