package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.framwork.Response;

/**
 * Result of an account screen: 0 success, 1 failure, 2 cancelled; response is the decoded reply.
 */
public interface IAuthCallback {

	void onCallBack(int resultCode, Response response);

	void onDismiss();
}
