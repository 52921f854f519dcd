/*
 * Pays an order through the Weixin WAP flow: it requests the order from the server, loads the
 * returned URL in a hidden WebView, and hands any weixin-prefixed URL to the system through a view
 * intent. Results go back through the static WeixinPayHandler.mCallback, so
 * WeixinPayHandler.startPay must have run before this activity starts. A 15-second timer, the
 * weixinSchemeOpened flag and resultEnabled are shared between the WebView client, the order
 * reply, the upgrade dialog and onActivityResult. Most failure paths end in finishActivity, which
 * reports order failure with code 600 before closing.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeixinWapPayActivity extends BaseActivity {
    /**
     * Request code for the scheme intent; onActivityResult reports success only for results
     * carrying it.
     */
    private final int WEIXIN_REQUEST_CODE = 987123;
    private WebView webView;
    private PayInfoBean payInfo;
    private OrderBean orderBean;
    private Handler handler;
    private static final String TAG = WeixinWapPayActivity.class
            .getSimpleName();
    /**
     * Empty until the server reply supplies an order ID; every callback below reports this value.
     */
    private String orderId = "";
    /**
     * Cleared once the upgrade dialog appears, so a later activity result cannot report success.
     */
    private boolean resultEnabled = true;
    /**
     * 15 * 1000 = 15000 ms wait after loading the pay page before the timer checks
     * weixinSchemeOpened.
     */
    private long redirectDelayMillis = 15 * 1000l;
    /**
     * Set when the WebView is redirected to a weixin URL; the timer closes the activity only while
     * it is still false.
     */
    private boolean weixinSchemeOpened = false;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name, so it must contain a WebView with the id webView for
        // initViews.
        setContentView(ResourceUtils.getLayoutId(this, "fentenix_weixin_web"));
        orderBean = (OrderBean) getIntent().getSerializableExtra(
                WeixinPayHandler.TAG);

        // The check comes after reading the order but before initViews, so on abnormal memory
        // nothing is requested and no callback fires.
        if (MemoryUtils.isMemoryAbnormal(WeixinWapPayActivity.this)){
            Logger.info(TAG, "微信sub 内存异常");
            return;
        }

        initViews();

        // From API level 23 the order is placed without the install check; below it, a missing
        // package logs statistics code 0 and shows the upgrade dialog instead of ordering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info(TAG, "android6.0直接下单....");
            requestOrder();
        } else {
            if (isWeixinInstalled()) {
                requestOrder();
            } else {
                statisticsWeixinPay(0);
                showUpgradeDialog();
            }
        }
    }

    private void initViews() {
        // Created on the thread running onCreate, so the delayed message is handled on the main
        // thread, where webView is used.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the timeout sent after the pay page loads; if no weixin URL was
                // reached by then, the order is reported failed.
                if (msg.what == 1) {
                    if (!weixinSchemeOpened) {
                        finishActivity();
                    }
                }
            }
        };

        webView = (WebView) findViewById(ResourceUtils.getId(this, "webView"));
        // The page stays invisible; the flow depends only on the redirects it triggers.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Logger.info(TAG, "webview -- url:" + url);
                    // A weixin URL sets the flag that stops the timeout and goes to the system;
                    // returning false lets the WebView continue with the URL as well.
                    if (url.startsWith("weixin")) {
                        weixinSchemeOpened = true;
                        openWeixinScheme(url);
                        return false;
                    } else {
                        // Other URLs are reloaded with a Referer equal to the URL itself, and
                        // returning true stops the WebView from loading the original request.
                        Map<String, String> heads = new HashMap<String, String>();
                        heads.put("Referer", url);
                        heads.put("Upgrade-Insecure-Requests", "1");
                        webView.loadUrl(url, heads);
                    }
                } else {
                    // An empty URL ends the payment as an order failure.
                    finishActivity();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Collects every installed package name and checks for the Weixin package; a null list yields
     * false.
     */
    private boolean isWeixinInstalled() {
        List<PackageInfo> list = getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                pName.add(list.get(i).packageName);
            }
        }
        return pName.contains("com.tencent.mm");
    }

    /**
     * 请求订单信息
     */
    private void requestOrder() {
        OnOrder requestPayer = new OnOrder();
        requestPayer.onOrder(WeixinWapPayActivity.this, orderBean,
                new AbstractAsyncTask.Callback() {
                    @Override
                    public void onCallback(Object paramObject) {
                        OrderMsgResponse resp = (OrderMsgResponse) paramObject;
                        handleOrderResponse(resp);
                    }

                    private void handleOrderResponse(OrderMsgResponse resp) {
                        // Every branch ends in break, so the body runs exactly once.
                        do {
                            if (null == resp) {
                                Logger.info(TAG, "resp is null ");
                                finishActivity();
                                break;
                            } else {

                                try {
                                    Logger.debug(TAG, " -------------order id : " + resp.OrderID);
                                    Logger.debug(TAG, "++++++++++++++code :" + resp.getRetCode());
                                    Logger.debug(TAG, "++++++++++++++PayParam :"
                                            + resp.getPayParam());
                                    Logger.debug(TAG, "++++++++++++++PayChannel :"
                                            + resp.getPayChannel_child());

                                    // Without an order ID in the reply, orderId stays empty and
                                    // failures report an empty ID.
                                    if (!TextUtils.isEmpty(resp.getOrderID())) {
                                        orderId = resp.getOrderID();
                                        WeixinPayHandler.mCallback.updateOrderID(orderId);
                                    }
                                    HashMap<String, String> eventValue = new HashMap<String, String>();
                                    eventValue.put("code", resp.getRetCode() + "");
                                    if (TextUtils.isEmpty(orderBean.getFeeID())) {
                                        eventValue.put("PayType", "recharge");//充值
                                    } else {
                                        eventValue.put("PayType", "pay");
                                    }
                                    StatisticsReporter.onEvent("wechatpay_interface", eventValue);
                                    // Code 0 with a pay parameter is parsed as JSON and its url
                                    // field drives the next step; a missing or null url, an empty
                                    // pay parameter, or bad JSON all end in finishActivity.
                                    if (resp.getRetCode() == 0) {
                                        if (!TextUtils.isEmpty(resp.getPayParam())) {
                                            payInfo = new PayInfoBean();
                                            payInfo.setPayParam(resp.getPayParam());
                                            payInfo.setOrderID(resp.getOrderID());

                                            try {
                                                JSONObject jsonObject = new JSONObject(resp.getPayParam());
                                                String url = "";
                                                if (!jsonObject.isNull("url")) {
                                                    url = jsonObject.getString("url");
                                                }

                                                if (!TextUtils.isEmpty(url)) {
                                                    // A weixin URL in the reply opens directly and
                                                    // starts no timer; any other URL loads in the
                                                    // WebView.
                                                    if (url.startsWith("weixin")) {
                                                        openWeixinScheme(url);
                                                    } else {
                                                        // Uses the configured Referer when one is set;
                                                        // otherwise the page loads without extra headers.
                                                        String referer = PayConfigHelper.getInstance().getWeiXin_Referer();
                                                        Logger.info(TAG, "--当前weixin_referer--：" + referer);
                                                        if (!TextUtils.isEmpty(referer)) {
                                                            Map<String, String> heads = new HashMap<String, String>();
                                                            heads.put("Referer", referer);
                                                            heads.put("Upgrade-Insecure-Requests", "1");
                                                            webView.loadUrl(url, heads);
                                                        } else {
                                                            webView.loadUrl(url);
                                                        }
                                                        /**
                                                         * 15秒后如果仍未打开weixin://的url，就关闭当前activity，并给cp返回支付失败的状态码。
                                                         */
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        // Posted only on this path; handleMessage checks
                                                        // weixinSchemeOpened when it fires.
                                                        handler.sendMessageDelayed(msg, redirectDelayMillis);
                                                    }
                                                } else {
                                                    finishActivity();
                                                }
                                            } catch (Exception e) {
                                                finishActivity();
                                            }
                                        } else {
                                            finishActivity();
                                        }

                                    } else if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                                        // 6111、6110：查询上一笔订单
                                        WeixinPayHandler.mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                                        finish();
                                    } else {
                                        // Statistics code 2 marks an order reply with an error
                                        // code; the server's code and message then go to
                                        // onOrderFail.
                                        statisticsWeixinPay(2);
                                        WeixinPayHandler.mCallback.onOrderFail(orderId,
                                                resp.getRetCode(),
                                                resp.getErrorMsg(),
                                                resp.getPayInfo(),
                                                resp.view_Schema);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    // Any other exception while handling the reply is logged and
                                    // reported as order failure.
                                    Logger.info(TAG, e.toString());
                                    finishActivity();
                                }
                                break;
                            }
                        } while (true);

                    }

                });
    }

    /**
     * Sets resultEnabled false first so a scheme result arriving later cannot also report success;
     * the dialog cannot be cancelled, so its button is the only way out, reporting onPayFail with
     * code 0 and an empty message.
     */
    protected void showUpgradeDialog() {
        resultEnabled = false;
        new CommonDialog.Builder(this)
                .setTitle("支付提示").setCancelable(false)
                .setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        WeixinPayHandler.mCallback.onPayFail(orderId, 0, "", null);
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On abnormal memory no callback is made at all.
        if (MemoryUtils.isMemoryAbnormal(WeixinWapPayActivity.this)){
            return;
        }

        Logger.info(TAG, "code :" + requestCode);
        // Fires for every result that passes the memory check, whatever the request code.
        WeixinPayHandler.mCallback.OnorderSuccess();
        // The result code and data are not read: any return from the scheme request counts as
        // success unless the upgrade dialog was shown.
        if (requestCode == WEIXIN_REQUEST_CODE) {
            if (resultEnabled) {  // 已弹出升级提示时不再回调支付成功
                WeixinPayHandler.mCallback.onPaySuccess(orderId, null);
                finish();
            }
        }

    }

    /**
     * Reports order failure with code 600 and the channel-maintenance message, using whatever
     * orderId holds, then closes; the timer, the WebView client and the reply handler all call it.
     */
    public void finishActivity() {
        WeixinPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
        finish();
    }

    /**
     * Sends the weixinpay_return_code event; callers pass 0 when the package is missing, 1 when
     * the scheme cannot start, and 2 for an error reply.
     */
    public static void statisticsWeixinPay(int code) {
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("code", code + "");
        StatisticsReporter.onEvent("weixinpay_return_code", eventValue);
    }

    /**
     * Any exception while starting the view intent, such as no activity handling the URL, logs
     * statistics code 1 and shows the upgrade dialog instead.
     */
    private void openWeixinScheme(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url2 = url;
            i.setData(Uri.parse(url2));
            startActivityForResult(i, WEIXIN_REQUEST_CODE);
        } catch (Exception e) {
            Logger.info(TAG, "未安装微信或者版本过低" + e.toString());
            statisticsWeixinPay(1);
            showUpgradeDialog();
        }
    }

}
