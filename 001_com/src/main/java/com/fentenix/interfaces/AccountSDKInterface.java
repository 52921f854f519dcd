/*
 * Declares an account lookup by token that reports through a RequestCallback.
 */
package com.fentenix.interfaces;

import com.fentenix.callback.RequestCallback;

public interface AccountSDKInterface {
	void queryAccountInfo(String token,RequestCallback object);
}
