/*
 * Records whether uploads have succeeded directly, through the proxy, or not yet.
 */
package com.fentenix.net;

public enum SendMode {
	NeverTry, Direct, ViaProxy
}
