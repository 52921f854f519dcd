/*
 * Starts an in-app payment. pay() posts the order to the server, then hands the returned pay_data
 * to the channel named by pay_type: Alipay, WeChat, UnionPay or FenteNix. The callback given to
 * pay() only learns whether the server accepted the request. Final outcomes go to
 * SdkManager.getInstance().payCallback from AliPayRunnable and startFenteNix. The activity field,
 * set by ApiFactory, is shared with AliPayRunnable, WechatPayTask and PayWebViewClient.
 */
package com.ralsavel.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;
import cn.evtarix.lthttp.callback.base.AbstractTaskCallback;
import cn.evtarix.lthttp.callback.base.ResultCallbackAdapter;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.ralsavel.sdk.SDKState;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.model.IOrderInfo;
import com.ralsavel.sdk.model.PayTypeInfo;
import com.ralsavel.sdk.view.SdkManager;
import com.ralsavel.sdk.view.widget.Loading;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PayApi extends BaseApi {
    /**
     * This activity is the one ApiFactory keyed the instance on. FenteNix, the WeChat check and
     * WeChat pay use it, while Alipay's finish and UnionPay use the activity passed to pay().
     */
    public PayApi(Activity context) {
        activity = context;
    }

    public void pay(
            final Activity activity,
            final RequestParams2 params,
            final ResultCallback<Object> callback
    ) {
        post("/api/pay/dopay", params, new AbstractTaskCallback() {
            @Override
            public void onSuccess(long l, RequestInfo info) {
                // The callback gets the raw RequestInfo before any channel starts, meaning the
                // order was accepted, not that money was paid.
                callback.onSuccess(info);
                // pay_type is read back from the request params and must have been put as a
                // String. A null value makes the switch throw NullPointerException.
                String payType = (String) params.getValue("pay_type");
                String payData = info.getJsonResult().getString("pay_data");
                // An empty pay_data stops here without any further callback; the caller has
                // already been told of success.
                if (TextUtils.isEmpty(payData)) return;

                Logger.debug("payStr: " + payData);
                // An unknown pay_type matches no case, so no channel is started.
                switch (payType) {
                    case "alipay":
                        payByAlipay(activity, payData);
                        break;
                    case "wx":
                        // Below the required WeChat API level, the user only sees a toast and the
                        // loading indicator is dismissed; no pay callback fires.
                        if (isWechatSupported()) {
                            payByWechat(payData);
                        } else {
                            ToastUtils.show(PayApi.this.activity, "微信支付仅支持6.0.2及以上版本，请更新安装最新版本微信");
                            Loading.dismiss();
                        }
                        break;
                    case "upacp":
                        payByUnionPay(activity, payData);
                        break;
                    case "fentenix":
                        // For this channel, pay_data is JSON holding the transid and appid used to
                        // build the FenteNix request.
                        IOrderInfo orderInfo = JSON.parseObject(payData, IOrderInfo.class);
                        startFenteNix(orderInfo);
                        break;

                }
            }

            @Override
            public void onError(long taskId, int errorCode, RequestInfo info) {
                super.onError(taskId, errorCode, info);
                Logger.debug(info.getUrl());
                // Server errors and cancellation both reach the caller as a generic network error;
                // errorCode is not passed on.
                callback.onError(HttpError.networkError());
            }

            @Override
            public void onCancel(long taskId) {
                super.onCancel(taskId);
                callback.onError(HttpError.networkError());
            }
        });
    }

    public void createOrder(
            RequestParams2 params,
            final ResultCallback<PayTypeInfo> callback
    ) {
        post("/api/pay/order", params, new ResultCallbackAdapter<PayTypeInfo>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                // The result object is mapped to PayTypeInfo. The onCancel and onError overrides
                // below only defer to the adapter.
                callback.onSuccess(info.getJsonResult().getObject(PayTypeInfo.class));
            }

            @Override
            public void onCancel(long taskId) {
                super.onCancel(taskId);
            }

            @Override
            public void onError(long taskId, int errorCode, RequestInfo info) {
                super.onError(taskId, errorCode, info);
            }
        });
    }

    public void queryPayStatus(
            RequestParams2 params,
            final ResultCallback<Object> callback
    ) {
        post("/api/pay/status", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                // Only the status string from the response reaches the callback.
                callback.onSuccess(info.getJsonResult().getString("status"));
            }

            @Override
            public void onCancel(long taskId) {
                super.onCancel(taskId);
            }

            @Override
            public void onError(long taskId, int errorCode, RequestInfo info) {
                super.onError(taskId, errorCode, info);
            }
        });
    }
    /** 爱贝支付 */
    public void startFenteNix(IOrderInfo data) {
        // For example, transid T1 and appid A1 give "transid=T1&appid=A1".
        String paydata = "transid=" + data.getTransid() + "&appid=" + data.getAppid();
        Logger.debug("====>" + paydata);
        FenteNix.startPay(activity, paydata, new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String resultStr, String message) {
                Logger.info("IAppPay=onPayResult===>" + resultCode);

                // resultCode 0 is success and finishes the activity, 2 is cancel, 4 is still
                // processing and stays silent, and any other code is a failure. Each callback is
                // skipped when payCallback is null.
                if (resultCode == 0) {
                    if (SdkManager.getInstance().payCallback != null)
                        SdkManager.getInstance().payCallback.callback(SDKState.PAY_SUCCESS, "支付成功!");
                    activity.finish();
                } else if (resultCode == 2) {
                    if (SdkManager.getInstance().payCallback != null)
                        SdkManager.getInstance().payCallback.callback(SDKState.PAY_CANCEL, "支付取消!");
                } else if (resultCode == 4) {
                    // 支付处理中，不回调
                } else {
                    if (SdkManager.getInstance().payCallback != null)
                        SdkManager.getInstance().payCallback.callback(SDKState.PAY_ERROR, "支付失败!");
                }

            }
        });
    }
    /** 银联 */
    public void payByUnionPay(Activity act, String payStr) {
        UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, payStr, "00");
    }
    /** 支付宝 */
    public void payByAlipay(Activity act, String payStr) {
        // PayTask.pay blocks, so each Alipay payment gets a fresh plain Thread.
        Runnable alipayTask = new AliPayRunnable(this, payStr, act);
        Thread t = new Thread(alipayTask);
        t.start();
    }
    /** 检查微信版本是否支持支付 */
    public boolean isWechatSupported() {
        com.tencent.mm.opensdk.openapi.IWXAPI wechatData = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, null);
        wechatData.registerApp("YOUR_WECHAT_APP_ID");
        return wechatData.getWXAppSupportAPI() >= 570425345;
    }
    /** 微信支付 */
    public void payByWechat(String payStr) {
        // payStr is used by WechatPayTask as the HTTPS URL of the pay page.
        new WechatPayTask(this).execute(payStr);
    }
    /**
     * 为 https 请求设置默认的 TLS 连接工厂（使用系统默认的证书校验）
     */
    final void initSsl() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());

            // This sets the default for every later HttpsURLConnection in the process, not just
            // the WeChat fetch.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    sslContext.getSocketFactory());
        } catch (Exception e) {

            // On failure the exception is only printed, and the previous default factory stays in
            // place.
            e.printStackTrace();
        }
    }
    /**
     * Written by AliPayRunnable on its worker thread each time an Alipay payment runs.
     */
    PayTask alipayTask;
    Activity activity;
}
