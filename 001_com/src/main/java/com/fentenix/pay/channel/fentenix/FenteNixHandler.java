/*
 * Places an order through OnOrder and turns the server's OrderMsgResponse into calls on the
 * caller's PayCallback. startPay stores the order and callback in fields, then startOrder submits
 * the order. The response handler reads those fields and reports an "ipay_interface" statistics
 * event. It then picks one outcome by return code: 0 reports payment success, 6110 or 6111 hands
 * off to onQueryPrev, and any other code reports an order failure.
 */
package com.fentenix.pay.channel.fentenix;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

public class FenteNixHandler implements PayChannelInterface {
    private static final String TAG = FenteNixHandler.class.getSimpleName();
    /**
     * Set by startPay before the order is sent; the response handler reads this field, not the
     * startOrder parameter, for the PayType tag and the pay channel.
     */
    private OrderBean orderBean;
    private PayCallback payCallback;

    @Override
    public void startPay(OrderBean orderBean, PayCallback payCallback, Activity activity) {
        this.orderBean = orderBean;
        this.payCallback = payCallback;
        Logger.info(TAG, "----------   FENTENIX START -----  ");
        startOrder(activity, this.orderBean);
    }

    private void startOrder(Activity activity, OrderBean mOrderBean) {
        // 下单
        OnOrder mOnOrder = new OnOrder();
        mOnOrder.onOrder(activity, mOrderBean, new AbstractAsyncTask.Callback() {
            @Override
            public void onCallback(Object object) {
                handleOrderResponse((OrderMsgResponse) object);
            }

            public void handleOrderResponse(OrderMsgResponse resp) {
                Logger.info(TAG, "---------------  code :" + resp.getRetCode());
                Logger.info(TAG, "-----===-------   msg :" + resp.getErrorMsg());

                // OnorderSuccess fires for every response, before the return code is checked, so
                // the caller learns the order step finished even when a failure callback follows.
                payCallback.OnorderSuccess();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", resp.getRetCode() + "");
                // An empty fee ID tags the event as "recharge"; any other fee ID tags it as "pay".
                if (TextUtils.isEmpty(orderBean.getFeeID())) {
                    map.put("PayType", "recharge");
                } else {
                    map.put("PayType", "pay");
                }
                if (resp.view_Schema != null) {
                    map.put("LeadRegFlag", resp.view_Schema.getLeadRegFlag() + "");
                }
                StatisticsReporter.report("ipay_interface", map);

                if (resp.getRetCode() == 0) {
                    payCallback.onPaySuccess(resp.getOrderID(), resp.view_Schema);
                } else if (resp.getRetCode() == 6111
                        || resp.getRetCode() == 6110) {
                    payCallback.OnorderSuccess();
                    payCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                } else {
                    // A null or empty response order ID becomes an empty string, so onOrderFail
                    // never gets a null order ID from this branch.
                    String orderId = "";
                    if (!TextUtils.isEmpty(resp.getOrderID())) {
                        orderId = resp.getOrderID();
                    }
                    payCallback.onOrderFail(orderId, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
                }
            }

        });


    }
}
