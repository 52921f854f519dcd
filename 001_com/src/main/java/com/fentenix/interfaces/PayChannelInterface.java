package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * A pay channel plug-in: HubFactory creates it by class name (PayChannelSheme) from the order's
 * pay type.
 */
public interface PayChannelInterface {

	void startPay(OrderBean orderBean, PayCallback callback, Activity activity);
}
