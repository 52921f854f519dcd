/*
 * Supplies the Android platform's default proxy host and port to ProxyAddress.
 */
package com.fentenix.net;

import android.net.Proxy;

final class DefaultProxy extends ProxyAddress {
	@Override
	public final int getPort() {
		return Proxy.getDefaultPort();
	}

	@Override
	public final String getHost() {
		return Proxy.getDefaultHost();
	}

}
