/*
 * Holds the connection-mode states and the proxy address type; DEFAULT reads the system's default
 * proxy host and port each time it is asked.
 */
package com.fentenix.core;

import android.net.Proxy;

public class ProxyConfig {

	/**
	 * NeverTry is the starting state, before any request has settled on direct or proxy.
	 */
	public enum ConnectMode {
		/** 初始化 */
		NeverTry,
		/** 直接 */
		Direct,
		/** 代理 */
		ViaProxy;
	}

	/** 前缀 length */
	public static final int HTTP_PREFIX_LENGTH = "http://".length();

	public static abstract class ProxyAddress {
		public abstract String getHost();

		public abstract int getPort();

		@Override
		public String toString() {
			return getHost() + ':' + getPort();
		}

		// 系统默认代理地址
		public static ProxyAddress DEFAULT = new ProxyAddress() {
			@Override
			public int getPort() {
				return Proxy.getDefaultPort();
			}

			@Override
			public String getHost() {
				return Proxy.getDefaultHost();
			}
		};
	}
}
