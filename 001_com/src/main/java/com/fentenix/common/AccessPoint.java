package com.fentenix.common;

/**
 * 移动网络接入点, 由APN名称判断
 */
public enum AccessPoint {
	NONE, CMNET, CMWAP, UNINET, UNIWAP, WAP3G, NET3G, CTNET, CTWAP, OTHERS;

	public static AccessPoint fromApn(String apn) {
		if (apn == null || apn.length() == 0) {
			return NONE;
		}
		String name = apn.toLowerCase();
		if (name.startsWith("cmnet")) {
			return CMNET;
		} else if (name.startsWith("cmwap")) {
			return CMWAP;
		} else if (name.startsWith("uninet")) {
			return UNINET;
		} else if (name.startsWith("uniwap")) {
			return UNIWAP;
		} else if (name.startsWith("3gwap")) {
			return WAP3G;
		} else if (name.startsWith("3gnet")) {
			return NET3G;
		} else if (name.startsWith("ctnet")) {
			return CTNET;
		} else if (name.startsWith("ctwap")) {
			return CTWAP;
		}
		return OTHERS;
	}
}
