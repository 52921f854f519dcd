/*
 * No-op change listener; every construction, including the static INSTANCE at class load, calls
 * ListenerHost.HostInner.register with itself.
 */
package com.fentenix.utils;

import com.fentenix.common.NetworkState;

public class RegisteredListener implements ChangeListener {
	private String name = null;
	private static final RegisteredListener INSTANCE = new RegisteredListener();
	public RegisteredListener() {
		ListenerHost.HostInner.register(this);
	}

	@Override
	public void onChanged(NetworkState oldSnapshot, NetworkState newSnapshot) {
	}
}
