/*
 * Abstract host and port pair whose toString gives "host:port"; defaultProxy reads the platform
 * proxy.
 */
package com.fentenix.net;

public abstract class ProxyAddress {
	public static ProxyAddress defaultProxy = new DefaultProxy();

	public abstract String getHost();

	public abstract int getPort();

	@Override
	public final String toString() {
		return getHost() + ':' + getPort();
	}
}
