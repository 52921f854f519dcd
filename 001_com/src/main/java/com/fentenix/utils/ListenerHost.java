/*
 * Empty nested subclasses of RegisteredListener, NetworkUtil and WifiInfoHelper, adding no
 * members.
 */
package com.fentenix.utils;

public class ListenerHost extends RegisteredListener {
	public static class HostInner extends NetworkUtil {
		public static class ScopedWifiInfoHelper extends WifiInfoHelper {
		}
	}
}
