/*
 * Runs the payment screen for one purchase, described by the PayInfo extra "buy_info". onCreate
 * shows the ware name and price, fetches a payment announcement, and asks the server to create a
 * signed order. The reply gives the order number and the enabled channels: "fentenix" becomes a
 * separate "more pay" row, and the rest fill a grid with the last-used channel moved to the front.
 * Picking a channel calls toRealPay; for "wx" a flag makes the next onResume query the order
 * status. Results go to SdkManager's payCallback as 0 success, 3 failure and 5 cancel, and the
 * back buttons open KeepPayingDialog, which finishes on cancel.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.util.ClickUtils;
import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.SignUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.model.PayInfo;
import com.ralsavel.sdk.model.PayTypeInfo;
import com.ralsavel.sdk.model.TcAnnouncement;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.SdkManager;
import com.ralsavel.sdk.view.adpter.PayTypeAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.dialog.KeepPayingDialog;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.sdk.view.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class PayCenterActivity extends BaseActivity {
    LinearLayout                  llSelfPayTypes;
    GridView                      gvPayType;
    /**
     * GameConfig key that stores the pay code chosen last, so the next order can list it first.
     */
    private final String PAY_TYPE_CODE = "payTypeCode";
    /**
     * Static, so it is shared by every instance; set when createOrder succeeds, then read by the
     * channel clicks and by getPayStatusApi.
     */
    static String orderSn;
    private PayInfo mBuyInfo;                               //支付参数
    private LinearLayout  mLlPayMessage;                  //支付消息layout
    RelativeLayout mRlMorePay;                   //其他支付方式
    private TextView      mTvAnnouncement;                //公告内容
    private TcAnnouncement  annData;                        //支付公告实体类
    /**
     * Set by toRealPay only when the channel is "wx"; cleared in onResume right before the status
     * query, or by the HOME key.
     */
    private boolean isWxPay = false;//if is WxPay back to open

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be present: it is dereferenced right below and again when the order is built.
        this.mBuyInfo = this.getIntent().getParcelableExtra("buy_info");
        setContentView(ResourceUtils.getLayoutId(this, "sdk_view_pay_center"));
        mTitleBar.setTitle("支付中心");
        // Both title-bar back buttons use the same listener, so either one asks before leaving.
        mTitleBar.getmGoBackGameBt().setOnClickListener(new myOnClickLis());

        llSelfPayTypes = (LinearLayout) findViewById(ResourceUtils.getId(this, "sdk_self_pay_type"));
        gvPayType = (GridView) findViewById(ResourceUtils.getId(this, "sdk_gv_pay_type"));
        // A transparent selector hides the grid's default press highlight.
        gvPayType.setSelector(new ColorDrawable(Color.TRANSPARENT));


        TextView tv_waresName = (TextView) findViewById(ResourceUtils.getId(this, "sdk_tv_waresname"));
        tv_waresName.setText(mBuyInfo.getWaresname());
        TextView tv_price = (TextView) findViewById(ResourceUtils.getId(this, "sdk_tv_pay_money"));
        tv_price.setText(mBuyInfo.getPrice() + "");

        mRlMorePay = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_rl_more_pay"));
        // Stays hidden until createOrder lists an enabled "fentenix" channel.
        mRlMorePay.setVisibility(View.GONE);

        mTvAnnouncement = (TextView) findViewById(ResourceUtils.getId(this, "sdk_tv_announcement"));//公告内容
        mLlPayMessage = (LinearLayout) findViewById(ResourceUtils.getId(this, "sdk_ll_pay_announcement"));
        // The announcement request runs alongside the order request and neither waits for the
        // other.
        getPayMessage();
        mLlPayMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until getPayMessage has stored an announcement with non-empty
                // content.
                if (annData != null && annData.place != null && !TextUtils.isEmpty(annData.place.content)) {
                    NoticeDialog.createNoticeDialog(PayCenterActivity.this, annData.place);
                    //点击了公告
                    StatsApi.reportClickView("pay_push");
                }
            }
        });

        getOrderAndPayList();
        mTitleBar.getmGoBackIb().setOnClickListener(new myOnClickLis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Loading.dismiss();
        Logger.log("onResume==>");
        // Undoes the setClickable(false) applied when "fentenix" was launched automatically, so
        // the row works again after returning.
        mRlMorePay.setClickable(true);
        if (isWxPay) {
            isWxPay = false;
            getPayStatusApi();
        }
    }

    public void getPayStatusApi() {
        Loading.show(this, false);
        //设置请求参数
        RequestParams2 params = new RequestParams2();//拼装请求数据
        params.putText("order_sn", orderSn);
        //发送请求
        ApiFactory.payApi(PayCenterActivity.this).queryPayStatus(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Loading.dismiss();
                // The response is cast to String; status "2" or "3" counts as paid, and anything
                // else is reported as failure while the screen stays open.
                String status = (String) response;

                if ("2".equals(status) || "3".equals(status)) {
                    SdkManager.getInstance().payCallback.callback(0, "支付成功!");
                    finish();
                } else {
                    SdkManager.getInstance().payCallback.callback(3, "支付失败!");
                }
            }

            @Override
            public void onError(HttpError httpError) {
                disposeDataError(httpError);
            }
        });
    }

    final void toRealPay(String paySn, String orderSn) {

        // The flag is set before the request is sent, so the next onResume knows to query the
        // status for a "wx" payment.
        isWxPay = "wx".equals(paySn);
        // onSuccess leaves this dialog up; onResume and onStop dismiss it when the screen comes
        // back or goes away.
        Loading.show(context, false);

        RequestParams2 params2 = new RequestParams2();
        params2.putText("pay_type", paySn);
        params2.putText("order_sn", orderSn);
        ApiFactory.payApi(PayCenterActivity.this).pay(PayCenterActivity.this, params2, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(HttpError httpError) {
                Loading.dismiss();
            }
        });
    }

    private void getOrderAndPayList() {
        Loading.show(context, false);
        //请求参数
        final RequestParams2 params = new RequestParams2();
        params.putText("server_name", mBuyInfo.getZoneName());
        params.putText("role_name", mBuyInfo.getRoleName());
        params.putText("channel", SdkConfig.getInstance().channel);
        params.putText("spend", mBuyInfo.getPrice());
        params.putText("wares_name", mBuyInfo.getWaresname());
        params.putText("return_url", mBuyInfo.getNotifyUrl());
        params.putText("return_data", mBuyInfo.getCpprivateinfo());
        params.putText("cp_order_sn", mBuyInfo.getCpTradeNo());                          //CP订单号
        //设置sign
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The signature input is the concatenation token + cp_id + CP order number + notify URL +
        // price, in that order; for example "t", "7", "A1", "u", "6" give "t7A1u6", which
        // SignUtils.sign then transforms.
        String sign = userInfo.token + SdkConfig.getInstance().cp_id + mBuyInfo.getCpTradeNo() + mBuyInfo.getNotifyUrl() + mBuyInfo.getPrice();
        sign = SignUtils.sign(sign);
        params.putText("sign", sign);
        ApiFactory.payApi(PayCenterActivity.this).createOrder(params, new ResultCallback<PayTypeInfo>() {
            @Override
            public void onSuccess(PayTypeInfo response) {
                Loading.dismiss();
                //保存订单号，返回支付页面使用
                orderSn = response.getOrder_sn();
                List<PayTypeInfo.PaycontrollBean> l = response.getPaycontroll();
                String payTypeCode = GameConfig.getInstance().getString(PAY_TYPE_CODE, "");
                final List<PayTypeInfo.PaycontrollBean> list = new ArrayList<>();
                // The listener is attached before the loop, but the row only becomes visible if
                // the loop finds "fentenix" enabled.
                mRlMorePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toRealPay("fentenix", orderSn);
                    }
                });
                // Only enabled channels are used; "fentenix" reveals the row and never enters the
                // grid list.
                for (PayTypeInfo.PaycontrollBean p : l) {
                    if (p.isIsOn()) {
                        if (p.getPayCode().equals("fentenix")) {
                            mRlMorePay.setVisibility(View.VISIBLE);
                        } else {
                            list.add(p);
                        }
                    }
                }

                //没有其他支付方式时，直接走iapppay，否则关闭页面
                if (list.size() == 0) {
                    if (mRlMorePay.getVisibility() == View.VISIBLE) {
                        Logger.log("size: " + l.size());
                        llSelfPayTypes.setVisibility(View.GONE);
                        toRealPay("fentenix", orderSn);
                        mRlMorePay.setClickable(false);
                    } else {
                        finish();
                    }
                    return;
                }

                mRlMorePay.setClickable(true);

                //上次使用的支付方式排到最前
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPayCode().equals(payTypeCode)) {
                        PayTypeInfo.PaycontrollBean p = list.get(i);
                        list.remove(i);
                        list.add(0, p);
                        break;
                    }
                }


                // The click position i indexes the same final list given to the adapter, including
                // the reordering above.
                gvPayType.setAdapter(new PayTypeAdapter(PayCenterActivity.this, list));
                gvPayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // isFastClick filters repeated taps; the chosen code is saved before
                        // paying so it is listed first next time.
                        if (!ClickUtils.isFastClick()) {
                            String p = list.get(i).getPayCode();
                            GameConfig.getInstance().putString(PAY_TYPE_CODE, p);
                            toRealPay(p, orderSn);
                        }
                    }
                });

            }

            @Override
            public void onError(HttpError httpError) {
                Loading.dismiss();
                ToastUtils.show(PayCenterActivity.this.context, "获取支付列表失败!");
                // Without an order nothing can be paid here: the game gets the failure.
                SdkManager.getInstance().payCallback.callback(3, "获取支付列表失败!");
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // Only request code 10 is handled: "pay_result" is compared case-insensitively,
                // and any other value is ignored.
                Bundle bundle = data.getExtras();
                String payResult = bundle.getString("pay_result");
                if ("success".equalsIgnoreCase(payResult)) {
                    // 支付成功
                    if (SdkManager.getInstance().payCallback != null) {
                        SdkManager.getInstance().payCallback.callback(0, "支付成功!");
                        finish();
                    }
                } else if ("fail".equalsIgnoreCase(payResult)) {
                    // 支付失败
                    SdkManager.getInstance().payCallback.callback(3, "支付失败!");
                } else if ("cancel".equalsIgnoreCase(payResult)) {
                    // 用户取消支付
                    SdkManager.getInstance().payCallback.callback(5, "支付取消!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取公告数据并处理
     */
    public void getPayMessage() {
        //构造请求参数
        RequestParams2 params = new RequestParams2();
        // Requests the announcement for the place "zf".
        params.putText("place", "zf");
        //执行请求
        ApiFactory.contentApi().getTcAnnouncement(params, new ResultCallback<TcAnnouncement>() {
            @Override
            public void onSuccess(TcAnnouncement response) {
                // The title goes into the row; the full content is shown later in NoticeDialog
                // when the row is clicked.
                if (response.place != null && !TextUtils.isEmpty(response.place.content)) {
                    annData = response;
                    mLlPayMessage.setVisibility(View.VISIBLE);
                    mTvAnnouncement.setText(annData.place.title);
                } else {
                    mLlPayMessage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(HttpError httpError) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Clearing the flag here means returning to the app does not trigger a status query.
            isWxPay = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also dismisses any loading dialog left up by toRealPay while the screen is hidden.
        Loading.dismiss();
    }

    /**
     * Shared by both back buttons: it shows KeepPayingDialog, and only that dialog's cancel action
     * finishes the activity.
     */
    public class myOnClickLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            KeepPayingDialog.create(context).setCancelListener(new KeepPayingDialog.CancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
        }

    }

}
