/*
 * Runs the UnionPay channel: it asks the server for an order through OnOrder and, when the reply
 * carries a usable pay parameter, opens UpPayResultActivity to pay it. startPay must come first,
 * because it stores the activity, the order and the callback that the asynchronous reply and
 * UpPayResultActivity use later. The callback lives in the static mCallback, so one callback is
 * shared by every instance and is replaced by each new startPay call. Each reply is mapped onto
 * that callback as an order ID update, order success, a payment launch, a query of the previous
 * order, or an order failure.
 */
package com.fentenix.pay.channel.uppay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

public class UpPayHandler implements PayChannelInterface {

    public static final String TAG = UpPayHandler.class.getSimpleName();
    /**
     * Passed as the message ID when UpPayResultActivity reports a failed payment.
     */
    public static final int HANDLER_MSG_ID = 10;

    private PayInfoBean payInfo;
    private Activity activity;
    private OrderBean orderBean;

    /**
     * Static so UpPayResultActivity can reach it; holds whichever callback the latest startPay
     * set.
     */
    public static PayCallback mCallback;
    /**
     * Mode argument handed to UPPayAssistEx.startPayByJAR by UpPayResultActivity.
     */
    public static final String UPPAY_MODEL = "00";

    @Override
    public void startPay(OrderBean paramBean, PayCallback callback,
            Activity activity) {
        this.activity = activity;
        mCallback = callback;
        this.orderBean = paramBean;
        requestOrder();
    }

    /**
     * Sends the order asynchronously; everything after the request happens in handleOrderResponse.
     */
    private void requestOrder() {
        OnOrder requestPayer = new OnOrder();
        requestPayer.onOrder(activity, orderBean,
                new AbstractAsyncTask.Callback() {

                    private void handleOrderResponse(OrderMsgResponse resp) {
                        Logger.debug(TAG, " -------------order id : "
                                + resp.OrderID);
                        Logger.debug(TAG, "++++++++++++++code :" + resp.getRetCode());
                        Logger.debug(TAG, "++++++++++++++resp.getPayChannel_child()  :" + resp.getPayChannel_child());
                        Logger.debug(TAG, "++++++++++++++PayParam :" + resp.getPayParam());
                        // Stays empty when the reply has no order ID, so the failure calls below
                        // then report an empty ID.
                        String orderID="";
                        if (!TextUtils.isEmpty(resp.getOrderID())){
                            orderID = resp.getOrderID();
                            mCallback.updateOrderID(orderID);
                        }
                        HashMap<String, String> eventValue = new HashMap<String, String>();
                        eventValue.put("code", resp.getRetCode() + "");
                        if(TextUtils.isEmpty(orderBean.getFeeID())){
                            eventValue.put("PayType", "充值");
                        } else {
                            eventValue.put("PayType", "支付");
                        }
                        // Called for every reply, before the return code is checked, so the caller
                        // hears of order success even when the order then fails.
                        mCallback.OnorderSuccess();
                        if (resp.getRetCode() == 0) {
                            // Only the order ID and pay parameter are carried; the bean travels to
                            // UpPayResultActivity as a serializable extra under TAG.
                            payInfo = new PayInfoBean();
                            payInfo.setOrderID(resp.getOrderID());
                            payInfo.setPayParam(resp.getPayParam());

                            // Launches only when the pay parameter is non-empty and the child
                            // channel equals 107; a code-0 reply failing either test is reported
                            // as order failure with code 600 and a channel-maintenance message.
                            if (!TextUtils.isEmpty(resp.getPayParam())  && resp.getPayChannel_child() == 107) {
                                StatisticsReporter.onEvent("cupay_interface", eventValue);
                                Logger.debug(TAG, " ------------- 调用银联 ");
                                Intent intent = new Intent(activity,
                                        UpPayResultActivity.class);
                                intent.putExtra(TAG, payInfo);
                                activity.startActivity(intent);
                            } else {
                                mCallback.onOrderFail(orderID, 600,
                                        "支付通道维护中，请使用其他方式支付", null);
                            }
                        } else if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                            // 6111、6110：查询上一笔订单
                            mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                        } else {
                            // Any other return code goes to onOrderFail with the server's code,
                            // message, pay info and view schema.
                            mCallback.onOrderFail(orderID, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
                        }
                    }

                    @Override
                    public void onCallback(Object paramObject) {
                        OrderMsgResponse resp = (OrderMsgResponse) paramObject;
                        handleOrderResponse(resp);
                    }

                });
    }

}
