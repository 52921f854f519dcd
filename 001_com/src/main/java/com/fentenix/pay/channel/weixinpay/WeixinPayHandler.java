/*
 * Starts the Weixin WAP payment by keeping the caller's callback in the static mCallback and
 * opening WeixinWapPayActivity with the order as an extra under TAG. That activity then places the
 * order and reports every outcome through this static callback.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

/**
 * 微信wap支付
 */
public class WeixinPayHandler implements PayChannelInterface {

    public static final String TAG = WeixinPayHandler.class.getSimpleName();
    private Activity activity;
    private OrderBean orderBean;
    /**
     * Static so WeixinWapPayActivity can report results; each startPay call replaces it.
     */
    public static PayCallback mCallback;

    @Override
    public void startPay(OrderBean paramBean, PayCallback callback,
            Activity activity) {
        this.activity = activity;
        mCallback = callback;
        this.orderBean = paramBean;
        Logger.debug(TAG, " -------------微信wap支付 start ");
        launchWapPayActivity(this.activity);
    }

    private void launchWapPayActivity(Activity activity) {
        Intent intent = new Intent();
        // WeixinWapPayActivity reads the order back with this same TAG key.
        intent.putExtra(TAG, orderBean);
        intent.setClass(this.activity, WeixinWapPayActivity.class);
        this.activity.startActivity(intent);
    }
}
