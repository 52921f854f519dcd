/*
 * Runs SMS payment: startPay initialises SmsPay with the activity, places an order through
 * OnOrder, and on success passes the returned pay parameters to SmsPay.requestPay. The activity,
 * order, pay info and callback sit in package-private fields that the nested callbacks read later;
 * startPay sets them before the order is sent. Statistics event names depend on the channel's
 * PayType (30, 31 or 32), and any other PayType sends no event. Outcomes reach the caller through
 * PayCallback, with CommonDialog boxes and toasts shown for a pending payment and for some SMS
 * error codes.
 */
package com.fentenix.pay.channel.smspay;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.sms.pay.SmsPay;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

public class SMSPayHandler implements PayChannelInterface {
    static final String TAG = SMSPayHandler.class.getSimpleName();

    Activity activity;
    OrderBean orderBean;
    /**
     * Built only when the order returns code 0; the SMS result handler reads its view schema for
     * onPaying and onPayFail.
     */
    PayInfoBean payInfo;
    PayCallback payCallback;


    @Override
    public void startPay(OrderBean orderBean, PayCallback payCallback, Activity activity) {
        Logger.info(TAG, "------------ sms Pay  start ");
        Logger.info(TAG, "------------ orderBean:" + orderBean.toString());
        this.activity = activity;
        this.orderBean = orderBean;
        this.payCallback = payCallback;

        // SmsPay is initialised before the order request, ahead of the SmsPay.getInstance call in
        // requestSmsPay.
        SmsPay.init(activity);
        Logger.info(TAG, "------------ sms Pay  init 成功 ");
        requestOrder();
    }

    /**
     * A non-cancelable dialog titled with the channel description. onPaying is reported from its
     * positive button handler after dismissing, not when the dialog opens.
     */
    final void showPayingDialog(String text, final String orderId, final View_Schema view_Schema, final Activity activity) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(orderBean.getPayChannel().PayTypeDesc + "支付").setCancelable(false).setMessage(text);
        builder.setPositiveButton("回到游戏等待", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int paramInt) {
                di.dismiss();
                di.cancel();
                payCallback.onPaying(orderId, view_Schema);
            }
        });
        builder.show();
    }

    /**
     * 下单请求
     */
    private void requestOrder() {

        OnOrder mOnOrder = new OnOrder();
        mOnOrder.onOrder(activity, orderBean, new AbstractAsyncTask.Callback() {
            @Override
            public void onCallback(Object object) {
                handleOrderResponse((OrderMsgResponse) object);
            }

            public void handleOrderResponse(OrderMsgResponse resp) {

                Logger.info(TAG, "------------------resp :" + resp.getRetCode());
                Logger.info(TAG, "------------------Msg  :" + resp.getErrorMsg());
                Logger.info(TAG, "------------------getPayParam  :" + resp.getPayParam());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", resp.getRetCode() + "");
                if (TextUtils.isEmpty(orderBean.getFeeID())) {
                    map.put("PayType", "recharge");
                } else {
                    map.put("PayType", "pay");
                }
                // The event name follows PayType: 30 gives "10086sms_interface", 31 gives
                // "10010sms_interface", 32 gives "10000sms_interface", and other types report
                // nothing.
                if (orderBean.getPayChannel().PayType == 30) {
                    StatisticsReporter.report("10086sms_interface", map);
                } else if (orderBean.getPayChannel().PayType == 31) {
                    StatisticsReporter.report("10010sms_interface", map);
                } else if (orderBean.getPayChannel().PayType == 32) {
                    StatisticsReporter.report("10000sms_interface", map);
                }

                if (resp.getRetCode() == 0) {
                    Logger.info(TAG, "------------------PayChannel:" + resp.getPayChannel_child());
                    payInfo = new PayInfoBean();
                    payInfo.setOrderID(resp.getOrderID());
                    if (resp.getPayChannel_child() != null) {
                        payInfo.setPayChannel_child(resp.getPayChannel_child());
                    }
                    payInfo.setPayParam(resp.getPayParam());
                    payInfo.setPayChannel(orderBean.getPayChannel().PayType);
                    payInfo.setPayInfo(resp.getPayInfo());
                    if (resp.view_Schema != null) {
                        payInfo.setView_Schema(resp.view_Schema);
                    }

                    // A successful order with empty pay parameters cannot be sent to SmsPay, so it
                    // is reported as a failure with code 600 and a channel-maintenance message.
                    if (!TextUtils.isEmpty(resp.getPayParam())) {
                        requestSmsPay(payInfo.getPayParam());
                    } else {
                        payCallback.OnorderSuccess();
                        payCallback.onOrderFail(payInfo.getOrderID(), 600,
                                "支付通道维护中，请使用其他方式支付", null);
                    }
                } else if (resp.getRetCode() == 6111
                        || resp.getRetCode() == 6110) {
                    payCallback.OnorderSuccess();
                    payCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());

                } else {

                    String orderId = "";
                    if (!TextUtils.isEmpty(resp.getOrderID())) {
                        orderId = resp.getOrderID();
                    }
                    // Each outcome in this handler that does not reach SmsPay calls OnorderSuccess
                    // first. On the SMS path it is called only for success and for the dialog and
                    // toast error groups.
                    payCallback.OnorderSuccess();
                    payCallback.onOrderFail(orderId, resp.getRetCode(),
                            resp.getErrorMsg(), resp.getPayInfo(), resp.getView_Schema());

                }
            }
        });
    }


    final void showMessageDialog(final String text) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(text);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface,
                                int paramInt) {
                paramDialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    final void showToast(String paramString) {
        Toast.makeText(activity, paramString, 0).show();
    }

    private void requestSmsPay(final String payParams) {


        // The result is judged on errorCode first. Success needs both isSuccess and an empty
        // errorCode, so isSuccess true with any code still goes to error handling.
        SmsPay.getInstance().requestPay(activity, payParams,
                new com.fentenix.sms.callback.PayCallback() {
                    @Override
                    public void callbackHandler(boolean isSuccess,
                                                final int what, final String orderId, final String errorCode, final String errorMsg) {


                        Logger.error(TAG, "is_success :" + isSuccess);
                        Logger.error(TAG, "error_code :" + errorCode);
                        Logger.error(TAG, "error_msg :" + errorMsg);

                        // On success the order is shown as pending, not paid. The dialog says
                        // confirmation comes by SMS, and onPaying is reported only when the user
                        // taps its button.
                        if (TextUtils.isEmpty(errorCode) && isSuccess) {

                            payCallback.OnorderSuccess();
                            String text = "已下单,支付成功会收到扣费短信确认;2分钟后也可以向客服核实订单";
                            showPayingDialog(text, orderId, payInfo.getView_Schema(), activity);

                        } else { // 错误处理
                            // Error handling is posted with runOnUiThread because it creates
                            // toasts and dialogs, which Android requires on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty error code is reported as a per-PayType
                                    // statistics event and then sorted into cancel, dialog, toast
                                    // or generic failure. An empty code goes to onPayFail with the
                                    // numeric what value.
                                    if (!TextUtils.isEmpty(errorCode)) {

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("code", errorCode + "");
                                        if (TextUtils.isEmpty(orderBean.getFeeID())) {
                                            map.put("PayType", "recharge");
                                        } else {
                                            map.put("PayType", "pay");
                                        }
                                        if (orderBean.getPayChannel().PayType == 30) {
                                            StatisticsReporter.report("10086sms_return_code", map);
                                        } else if (orderBean.getPayChannel().PayType == 31) {
                                            StatisticsReporter.report("10010sms_return_code", map);
                                        } else if (orderBean.getPayChannel().PayType == 32) {
                                            StatisticsReporter.report("10000sms_return_code", map);
                                        }

                                        // Code 110009 is handled as user cancellation: a toast,
                                        // then onPayCancel(-101), the same cancel code the
                                        // one-click handler uses.
                                        if ("110009".equals(errorCode)) {
                                            showToast("取消支付");
                                            payCallback.onPayCancel(-101);
                                        } else if ("110001".equals(errorCode)
                                                || "110002".equals(errorCode)
                                                || "110007".equals(errorCode)
                                                || "119996".equals(errorCode)
                                                || "119996".equals(errorCode)) {
                                            // These codes show the SMS error text in a dialog,
                                            // then call update(1) and OnorderSuccess instead of a
                                            // failure callback.
                                            showMessageDialog(errorMsg);
                                            payCallback.update(1);
                                            payCallback.OnorderSuccess();
                                        } else if ("110000".equals(errorCode)
                                                || "110005".equals(errorCode)
                                                || "111000".equals(errorCode)
                                                || "111001".equals(errorCode)
                                                || "110017".equals(errorCode)
                                                || "111009".equals(errorCode)
                                                || "114000".equals(errorCode)
                                                || "114003".equals(errorCode)) {
                                            // Same handling as the dialog group, but the error
                                            // text is shown as a short toast.
                                            showToast(errorMsg);
                                            payCallback.update(1);
                                            payCallback.OnorderSuccess();
                                        } else {
                                            // Any other code is passed on as a number. Example:
                                            // errorCode "120001" reaches onPayFail as 120001.
                                            payCallback.onPayFail(orderId, Integer.parseInt(errorCode), errorMsg, payInfo.getView_Schema());

                                        }

                                    } else {
                                        // With no error code, the SDK's what value is used as the
                                        // failure code.
                                        payCallback.onPayFail(orderId, what, errorMsg, payInfo.getView_Schema());
                                    }
                                }
                            });

                        }
                    }

                });
    }
}
