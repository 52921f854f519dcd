/*
 * Process-wide mutable flag, false until other code assigns it.
 */
package com.fentenix.utils;

public class PlainTextConfig {
	public static boolean enabled = false;
}
