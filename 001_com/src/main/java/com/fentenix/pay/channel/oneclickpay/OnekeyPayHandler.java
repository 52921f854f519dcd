/*
 * Runs one-click payment in two stages: an order request through OnOrder, then, on return code 0,
 * a payment through PayFlow with a token read from the order's pay parameters. startPay stores the
 * activity, order and callback in fields. The order response builds a PayInfoBean in the payInfo
 * field, and startFastPay reads that field, so startFastPay can only run after it is set. Every
 * outcome goes to the stored PayCallback, including failure, cancellation and the 6110/6111
 * hand-off to onQueryPrev.
 */
package com.fentenix.pay.channel.oneclickpay;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.core.PayFlow;
import com.fentenix.fastpay.callback.PayCallback2;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一键支付逻辑处理
 */
public class OnekeyPayHandler implements PayChannelInterface {
    private static final String TAG = OnekeyPayHandler.class.getSimpleName();

    private Activity activity;
    private OrderBean orderBean;
    /**
     * Filled only when the order returns code 0; startFastPay reads its pay parameters, order ID
     * and view schema.
     */
    private PayInfoBean payInfo;
    private PayCallback payCallback;


    /**
     * 启动一键支付
     */
    private void startFastPay() {
        Logger.info(TAG, "Entry fastpay");

        // Starts empty, so a missing "TokenID" key, a JSON null or a parse exception all leave the
        // token empty and lead to the direct success branch below.
        String tokenId = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(payInfo.getPayParam());
            tokenId = obj.isNull("TokenID") ? "" : obj.getString("TokenID");
        } catch (Exception e) {
            Logger.error(TAG, "---:" + e.toString());
        }
        // With no token there is no PayFlow step, and onPaySuccess is called at once. Example: pay
        // param {"TokenID":null} makes isNull true and the token "", so onPaySuccess gets the
        // stored order ID and view schema.
        if (TextUtils.isEmpty(tokenId)) {
            payCallback.onPaySuccess(payInfo.getOrderID(), payInfo.getView_Schema());
        } else {
            PayFlow.startPay(activity, tokenId, payInfo.getPayParam(), new PayCallback2() {

                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "一键支付成功");
                    if (payCallback != null) {
                        payCallback.onPaySuccess(payInfo.getOrderID(), payInfo.getView_Schema());
                    }
                }

                @Override
                public void onError(int errorCode, String des) {
                    Logger.debug(TAG, "一键支付失败");
                    if (payCallback != null) {
                        payCallback.onPayCancel(-101);
                    }
                }

                @Override
                public void onCancel() {
                    Logger.debug(TAG, "一键支付取消");
                    if (payCallback != null) {
                        payCallback.onPayCancel(-101);
                    }
                }

            });
        }
    }

    @Override
    public void startPay(OrderBean orderBean, PayCallback payCallback, Activity activity) {
        Logger.info(TAG, "------------ one key Pay  start ");
        Logger.info(TAG, "------------ orderBean:" + orderBean.toString());
        this.activity = activity;
        this.orderBean = orderBean;
        this.payCallback = payCallback;

        OnOrder mOnOrder = new OnOrder();
        mOnOrder.onOrder(activity, orderBean, new AbstractAsyncTask.Callback() {
            @Override
            public void onCallback(Object object) {
                handleOrderResponse((OrderMsgResponse) object);
            }

            public void handleOrderResponse(OrderMsgResponse resp) {
                // Signals that the order step finished before anything else, on every response,
                // including those that later end in failure.
                OnekeyPayHandler.this.payCallback.OnorderSuccess();
                Logger.info(TAG, "------------------OrderID :" + resp.OrderID);
                Logger.info(TAG, "------------------resp :" + resp.getRetCode());
                Logger.info(TAG, "------------------Msg  :" + resp.getErrorMsg());
                Logger.info(TAG, "------------------getPayParam  :" + resp.getPayParam());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", resp.getRetCode() + "");
                if (TextUtils.isEmpty(OnekeyPayHandler.this.orderBean.getFeeID())) {
                    map.put("PayType", "recharge");
                } else {
                    map.put("PayType", "pay");
                }
                if (resp.view_Schema != null) {
                    map.put("LeadRegFlag", resp.view_Schema.getLeadRegFlag() + "");
                }
                StatisticsReporter.report("ifastpay_interface", map);

                // A view schema with a non-zero LeadRegFlag ends the flow as an order failure
                // before the return code is read, so even code 0 starts no payment. Example:
                // RetCode 0 with LeadRegFlag 1 calls onOrderFail with the raw response fields and
                // returns.
                if (null != resp.view_Schema && resp.view_Schema.getLeadRegFlag() != 0) {
                    OnekeyPayHandler.this.payCallback.onOrderFail(resp.OrderID, resp.RetCode,
                            resp.ErrorMsg, resp.getPayInfo(), resp.view_Schema);
                    return;
                }

                // Code 0 copies the response into a new payInfo; the child channel and view schema
                // setters are called only when the response has those values.
                if (resp.getRetCode() == 0) {
                    Logger.info(TAG, "------------------PayChannel:" + resp.getPayChannel_child());
                    payInfo = new PayInfoBean();
                    payInfo.setOrderID(resp.getOrderID());
                    if (resp.getPayChannel_child() != null) {
                        payInfo.setPayChannel_child(resp.getPayChannel_child());
                    }
                    payInfo.setPayParam(resp.getPayParam());
                    // The stored channel is the PayType of the original order's pay channel, not a
                    // value from the response.
                    payInfo.setPayChannel(OnekeyPayHandler.this.orderBean.getPayChannel().PayType);
                    payInfo.setPayInfo(resp.getPayInfo());
                    if (resp.getView_Schema() != null) {
                        payInfo.setView_Schema(resp.getView_Schema());
                    }
                    Logger.info(TAG, "------------------resp.getPayInfo()  :" + resp.getPayInfo());
                    startFastPay();
                } else if (resp.getRetCode() == 6111
                        || resp.getRetCode() == 6110) {
                    OnekeyPayHandler.this.payCallback.OnorderSuccess();
                    OnekeyPayHandler.this.payCallback.onQueryPrev(resp.getOrderID(), OnekeyPayHandler.this.orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                } else {

                    // A null or empty response order ID becomes an empty string before
                    // onOrderFail.
                    String orderId = "";
                    if (!TextUtils.isEmpty(resp.getOrderID())) {
                        orderId = resp.getOrderID();
                    }

                    @SuppressWarnings("unused")
                    int mLeadRegFlag = resp.view_Schema == null ? 0 : resp.view_Schema.getLeadRegFlag();
                    OnekeyPayHandler.this.payCallback.onOrderFail(orderId, resp.getRetCode(),
                            resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
                }
            }

        });

    }

}
