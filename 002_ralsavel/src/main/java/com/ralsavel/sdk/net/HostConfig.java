/*
 * Resolves server addresses by host type. The user-center and H5 hosts are whatever setHost last
 * stored. The base host is read from a system property, which falls back to a test or release
 * address depending on the SDK debug flag.
 */
package com.ralsavel.sdk.net;

import com.ralsavel.sdk.SDKManager;

/**
 * 集中管理服务器地址的类
 * 
 */
public final class HostConfig {

	// 正式服务器地址，是域名
	private static String releaseHost = "http://sdk.example/sdk";
	// 测试服务器地址
	private static String testHost = "http://sdk-test.example/sdk";
	// 动态host
	private static String ucenterHost;

	private static String h5Host;
	
	
	/**
	 * 根据hostType获取不同的url
	 */
	public static String getHost(HostConfig2 hostType) {

		switch (hostType) {
		case UCENETER_HOST:
			return ucenterHost;

		case UCENETER_BASE_HOST:
			if (SDKManager.debugMode) {
				return System.getProperty("ralsavel.legacy.host", testHost);
			} else {
				return System.getProperty("ralsavel.legacy.host", releaseHost);
			}

		case H5_HOST:
			return h5Host;
		}
		// Any type without a case here returns null.
		return null;
	}

	/**
	 * 动态配置url
	 */
	public static void setHost(HostConfig2 hostType, String host) {
		switch (hostType) {
		case UCENETER_HOST:
			ucenterHost = host;
			break;
		case H5_HOST:
			h5Host = host;
			break;

		}
	}
}
