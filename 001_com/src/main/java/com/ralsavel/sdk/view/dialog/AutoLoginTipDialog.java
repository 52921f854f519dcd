/*
 * Shows a non-cancel-on-outside-touch dialog holding a user record, with tip text whose inline
 * link opens a launcher app by package name if it is installed. The update button stores the
 * record and starts a token login; every other way of dismissing it (close, cancel, back key) ends
 * in onStop, which starts the fallback SDK login instead. The shared flag shouldRetry picks
 * between these two outcomes, and the update handler must clear it before calling dismiss().
 */
package com.ralsavel.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.SdkManager;
import com.ralsavel.sdk.view.widget.Loading;

public class AutoLoginTipDialog extends Dialog {

    Activity activity;
    LTCallback callback;
    UserInfo userInfo;
    /**
     * Stays true for close, cancel and back; only the update button clears it, and onStop reads it
     * to decide whether to start the fallback login.
     */
    boolean shouldRetry = true;

    public AutoLoginTipDialog(final Activity activity, LTCallback callback, UserInfo userInfo) {
        super(activity, ResourceUtils.getStyleId(activity, "sdk_update_nick_dialog"));
        this.activity = activity;
        this.callback = callback;
        this.userInfo = userInfo;
        initView();
    }

    private void initView() {

        View view = getLayoutInflater().inflate(ResourceUtils.getLayoutId(activity, "sdk_auto_login_tip"), null);

        Button btnClose = (Button) view.findViewById(ResourceUtils.getId(activity, "btn_close"));
        Button btnCancel = (Button) view.findViewById(ResourceUtils.getId(activity, "btn_cancel"));
        Button btnUpdate = (Button) view.findViewById(ResourceUtils.getId(activity, "btn_update"));
        TextView tvTip = (TextView) view.findViewById(ResourceUtils.getId(activity, "tv_auto_login_tip"));
        setTipText(tvTip);

        // Only outside touches are blocked; the back key can still cancel the dialog, and that
        // also ends in onStop.
        setCanceledOnTouchOutside(false);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come before dismiss(), because dismiss() stops the dialog and onStop checks
                // this flag; in the other order both the fallback login and the token login would
                // start.
                shouldRetry = false;
                dismiss();
                // Runs before startRelogin so the token is already in SdkConfig.extras and the
                // user history when the token login begins.
                saveUserInfo();
                startRelogin();
            }
        });

        setContentView(view);

    }

    /**
     * A dismissed dialog is stopped, so every dismissal path reaches this method once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        notifyLoginFailure();
    }

    private void notifyLoginFailure() {
        if (!shouldRetry) {
            return;
        }
        SdkManager.getInstance().loginInternal(activity, true, callback);
        Logger.log("SDKManager", "执行失败后的逻辑");
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        UserInfoManager.getInstance().saveUserInfoJson(JSON.toJSONString(userInfo));
        UserBaseInfo u = new UserBaseInfo();
        u.setUserName(TextUtils.isEmpty(userInfo.mobile) ? userInfo.email : userInfo.mobile);
        u.setToken(userInfo.token);
        UserInfoManager.getInstance().addUserHistory(u);
        SdkConfig.extras.put("TOKEN", userInfo.token);
    }

    private void startRelogin() {
        Loading.show(activity, false);
        SdkManager.getInstance().loginWithToken(callback);
    }

    /**
     * 设置自动登录提示文字
     */
    private void setTipText(TextView msgText) {
        // The final text is start + space + linked middle + end, with no space before the end
        // part; the anchor's href is the marker "appstore" that LinkSpan checks.
        String tip1 = activity.getResources().getString(ResourceUtils.getStringId(activity, "sdk_auto_login_tip_start"));
        String tip2 = activity.getResources().getString(ResourceUtils.getStringId(activity, "sdk_auto_login_tip_appstore"));
        String tip3 = activity.getResources().getString(ResourceUtils.getStringId(activity, "sdk_auto_login_tip_end"));

        msgText.setText(Html.fromHtml(tip1 + " " + "<a style=\"text-decoration:underline;\" href='appstore'>" + tip2 + "</a>" + tip3));
        // Set before the cast below, because a movement method makes the TextView keep its text as
        // a Spannable, which the cast relies on.
        msgText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = msgText.getText();
        int end_index = text.length();
        Spannable sp = (Spannable) msgText.getText();
        URLSpan[] urls = sp.getSpans(0, end_index, URLSpan.class);
        // Copies the text, then clearSpans drops every span, including the URLSpan from
        // Html.fromHtml. A LinkSpan is then put over the same range, so taps reach
        // LinkSpan.onClick rather than the URLSpan's own handling.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        for (URLSpan url : urls) {
            LinkSpan linkSpan = new LinkSpan(url.getURL(), activity, msgText);
            style.setSpan(linkSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msgText.setText(style);
    }

    private void openAppStore() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("cn.lt.appstore");
        // 应用商店未安装时没有启动意图
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 自定义span 点击事件
     */
    class LinkSpan extends ClickableSpan {

        private String url;
        private Context context;
        private TextView textView;

        LinkSpan(String url, Context context, TextView textView) {
            this.url = url;
            this.context = context;
            this.textView = textView;
            removeHighlight(textView);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            //设置文本颜色
            if (url.equals("appstore")) {
                ds.setColor(context.getResources().getColor(ResourceUtils.getColorId(context, "sdk_main_green")));
            } else {
                ds.setColor(context.getResources().getColor(ResourceUtils.getColorId(context, "sdk_main_txt")));
            }
        }

        @Override
        public void onClick(View widget) {
            textView.setClickable(false);
            // Only the "appstore" marker does anything; other URLs are ignored.
            if (url.equals("appstore")) {
                openAppStore();
                textView.setClickable(false);
            }
        }

        /**
         * 去除点击后的背景色
         */
        private void removeHighlight(View view) {
            if (view instanceof TextView) {
                ((TextView) view).setHighlightColor(context.getResources().getColor(ResourceUtils.getColorId(context, "transparent")));
            }
        }
    }

}
