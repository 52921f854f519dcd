/*
 * Reads the current Wi-Fi BSSID and MAC from WifiManager connection info into volatile static
 * caches guarded by the class lock. getBssid refreshes on every call, while the MAC is fetched
 * only when its cache is null.
 */
package com.fentenix.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fentenix.AppContextProvider;

public class WifiInfoHelper {

    volatile static String cachedBssid = null;
    volatile static String cachedMacAddress = null;

    public static String getBssid() {
        synchronized (WifiInfoHelper.class) {
            Object obj = getWifiInfoOrDefault("N/A");
            // Reference equality works because the sentinel passed in is the same interned "N/A"
            // literal; no Wi-Fi info leaves the result null.
            WifiInfo wifiInfo = obj == "N/A" ? null : (WifiInfo) obj;
            obj = null;
            if (wifiInfo != null) {
                obj = wifiInfo.getBSSID();
                if (obj == null) {
                    obj = "N/A";
                }
            }
            cachedBssid = (String) obj;
            return cachedBssid;
        }
    }


    public static String getValidMacAddress() {
        if (cachedMacAddress == null) {
            synchronized (WifiInfoHelper.class) {
                if (cachedMacAddress == null) {
                    fetchMacAddress();
                }
            }
        }
        // The placeholder values "N/A", all zeros and all F are reported to callers as null.
        if ("N/A".equals(cachedMacAddress) || "00:00:00:00:00:00".equals(cachedMacAddress)
                || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(cachedMacAddress)) {
            return null;
        }
        return cachedMacAddress;
    }


    public static String fetchMacAddress() {
        synchronized (WifiInfoHelper.class) {
            Object obj = getWifiInfoOrDefault("N/A");
            WifiInfo wifiInfo = obj == "N/A" ? null : (WifiInfo) obj;
            obj = null;
            if (wifiInfo != null) {
                obj = wifiInfo.getMacAddress();
                if (obj == null) {
                    obj = "N/A";
                }
            }
            // With no Wi-Fi info the cache becomes null, so the next getValidMacAddress call
            // fetches again; "N/A" is cached only when the info has no MAC.
            cachedMacAddress = (String) obj;
            return cachedMacAddress;
        }
    }


    private static Object getWifiInfoOrDefault(Object obj) {
        WifiManager wifiManager = (WifiManager) AppContextProvider.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return obj;
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            // Nothing.
        }
        return wifiInfo == null ? obj : wifiInfo;
    }

}
