/*
 * Treats a call within 500 ms of the last accepted call as a fast click; rejected calls don't
 * reset the timer.
 */
package com.ralsavel.sdk.util;

public class ClickUtils
{
	private static long lastClickTime;

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
