package com.fentenix.common;

/**
 * 网络类型
 */
public enum NetworkType {
	NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), OTHERS("others");

	private final String name;

	NetworkType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
