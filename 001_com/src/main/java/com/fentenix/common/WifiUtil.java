package com.fentenix.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

	private static volatile String bssid = null;
	private static volatile String macAddress = null;

	// BSSID of the current connection, "N/A" if it has none, null if no connection info is available
	public static String getBssid() {
		synchronized (WifiUtil.class) {
			String notAvailable = "N/A";
			Object wifiInfo = getWifiInfoOrDefault(notAvailable);
			String result = null;
			// Identity comparison: the sentinel object passed in comes back unchanged when no
			// connection info exists, so a real WifiInfo never matches it.
			if (wifiInfo != notAvailable) {
				result = ((WifiInfo) wifiInfo).getBSSID();
				if (result == null) {
					result = notAvailable;
				}
			}
			// Stored for reference only; every call queries the current connection again.
			bssid = result;
			return result;
		}

	}

	// cached MAC address, or null if it is missing or a placeholder value
	public static String getMacAddress2() {

		// Double-checked under the class lock, with volatile publishing the value. If no
		// connection info exists, macAddress stays null and each call reads again.
		if (macAddress == null) {
			synchronized (WifiUtil.class) {
				if (macAddress == null) {
					readMacAddress();
				}
			}
		}

		String notAvailable = "N/A";
		String noMacAddress = "00:00:00:00:00:00";
		String fakeMacAddress = "FF:FF:FF:FF:FF:FF";

		// "N/A", all-zero and all-FF (any case) are treated as no address.
		if (notAvailable.equals(macAddress) || noMacAddress.equals(macAddress)
				    || fakeMacAddress.equalsIgnoreCase(macAddress)) {
			return null;
		} else {
			return macAddress;
		}
	}

	// reads and caches the MAC address, "N/A" if it has none, null if no connection info is available
	public static String readMacAddress() {

		synchronized (WifiUtil.class) {
			String notAvailable = "N/A";
			Object wifiInfo = getWifiInfoOrDefault(notAvailable);
			String result = null;
			if (wifiInfo != notAvailable) {
				result = ((WifiInfo) wifiInfo).getMacAddress();
				if (result == null) {
					result = notAvailable;
				}
			}
			macAddress = result;
			return result;
		}

	}

	// current connection info, or the given fallback when it cannot be obtained
	private static Object getWifiInfoOrDefault(Object object) {
		WifiManager wifiManager = (WifiManager) AppInfo.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return object;
		}
		WifiInfo info = null;
		try {
			info = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			info = null;
		}
		if (info == null) {
			return object;
		}
		return info;
	}

}
