package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * Result of polling an order (/c/o/qr).
 */
public interface QueryPayResultCallback {

	void onQueryPayResultSuccess(QueryRsp response);

	void onQueryPayResultFail(int errCode, String errMsg, Object... extras);
}
