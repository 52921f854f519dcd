package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * What a pay channel reports while it places and pays an order (SDKMain.OrderPayCallback).
 */
public interface PayCallback {

	/** The order is placed and the payment runs; the result is queried. */
	void onPaying(String transID, View_Schema viewSchema);

	void onPaySuccess(String transID, View_Schema viewSchema);

	void onPayFail(String transID, int errCode, String errMsg, View_Schema viewSchema);

	void onPayCancel(int state);

	/** 6110/6111: an earlier order of this checkout is still open. */
	void onQueryPrev(String transID, Paytype_Schema lastPayType, int errCode, String errMsg);

	void update(int ignoreLast);

	/** objects[0]: the pay info JSON, objects[1]: the reply's View_Schema. */
	void onOrderFail(String transID, int errCode, String errMsg, Object... objects);

	void updateOrderID(String orderID);

	void OnorderSuccess();
}
