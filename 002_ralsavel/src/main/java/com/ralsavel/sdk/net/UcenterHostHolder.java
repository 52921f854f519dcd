/*
 * Per-instance holder for one dynamic host; only the user-center host type returns it, and every
 * other type gets null.
 */
package com.ralsavel.sdk.net;

public final class UcenterHostHolder {
	/**
	 * 动态host
	 */
	private String host;

	public final void setHost(String host) {
		this.host = host;

	}

	/**
	 * 根据hostType的不同返回不同的host
	 */
	public final String getHost(HostConfig2 hostType) {
		switch (hostType) {
		case UCENETER_HOST:
			return host;
		default:
			return null;
		}

	}

}
