/*
 * Hosts the UnionPay plugin payment for one order and turns the plugin's answer into calls on the
 * callback that UpPayHandler keeps in a static field. UpPayHandler starts this activity with a
 * PayInfoBean extra keyed by UpPayHandler.TAG. onCreate launches the plugin with that bean's pay
 * parameter. onActivityResult reads the plugin's answer, reports it, and finishes.
 */
package com.fentenix.pay.channel.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UpPayResultActivity extends BaseActivity {
    private static final String TAG = UpPayResultActivity.class.getSimpleName();
    /**
     * Kept so startUnionPay can pass this activity to the plugin launcher.
     */
    Activity activity;

    private PayInfoBean payInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        /*************************************************
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // The same statistics event is sent for every answer, including values other than the
        // three below; PayType is recharge when the order has no fee ID and pay otherwise.
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("code", str);
        if(TextUtils.isEmpty(payInfo.getFeeID())){
            eventValue.put("PayType", "充值");
        } else {
            eventValue.put("PayType", "支付");
        }
        StatisticsReporter.onEvent("cupay_return_code", eventValue);

        if ("success".equals(str)) {
            UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(), payInfo.getView_Schema());
        } else if ("fail".equals(str)) {
            UpPayHandler.mCallback
                    .onPayFail(payInfo.getOrderID(), UpPayHandler.HANDLER_MSG_ID, "fail", payInfo.getView_Schema());
        } else if ("cancel".equals(str)) {
            UpPayHandler.mCallback.onPayCancel(-101);
        }
        // An answer other than success, fail or cancel reaches no callback method, but the
        // activity still finishes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On abnormal memory it returns before reading the intent or starting the plugin.
        if (MemoryUtils.isMemoryAbnormal(UpPayResultActivity.this)){
            return;
        }
        activity = this;
        payInfo = (PayInfoBean) getIntent().getSerializableExtra(
                UpPayHandler.TAG);
        startUnionPay();
    }

    private void startUnionPay() {
        // Passes the server-supplied pay parameter and UpPayHandler.UPPAY_MODEL; the plugin's
        // answer comes back through onActivityResult.
        UPPayAssistEx.startPayByJAR(activity,
                PayActivity.class, null, null,
                payInfo.getPayParam(), UpPayHandler.UPPAY_MODEL);
    }

}
