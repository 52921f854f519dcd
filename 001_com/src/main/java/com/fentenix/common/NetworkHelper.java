package com.fentenix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetworkHelper {

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) AppInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	public static NetworkState getNetworkState() {
		return NetworkState.fromInfo(getActiveNetworkInfo());
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		return getNetworkState().getType() == NetworkType.WIFI;
	}

	/** 网络名称: wifi 为 "wifi", 移动网络为其 APN; 无网络为 null */
	public static String getNetworkName() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI.getName();
		}
		return info.getExtraInfo();
	}
}
