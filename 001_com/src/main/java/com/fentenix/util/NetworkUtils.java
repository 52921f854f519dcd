package com.fentenix.util;

import com.fentenix.utils.NetworkUtil;

public class NetworkUtils {

	/** 是否设置了代理 */
	public static boolean isProxyAvailable() {
		return NetworkUtil.hasProxy();
	}
}
