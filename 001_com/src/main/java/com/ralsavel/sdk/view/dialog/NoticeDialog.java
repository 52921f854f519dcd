/*
 * Fetches the "tc" announcement bundle and keeps the last response in a static field. From it, the
 * code shows a notice dialog once per place announcement id, then sets the float window's notice
 * and feedback badges by comparing the response with read records stored in CacheUtils. The
 * cache*Read and cache* methods write those read records, so a badge is cleared on the next fetch.
 * createNoticeDialog renders the announcement HTML in a WebView and sends link taps to
 * WebViewActivity.
 */
package com.ralsavel.sdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.floatwindow.FloatWindowManager;
import com.ralsavel.sdk.util.CacheUtils;
import com.ralsavel.sdk.util.DensityUtils2;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.model.Announcement;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.model.TcAnnouncement;
import com.ralsavel.sdk.view.activitys.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示notice弹窗辅助类
 */

public class NoticeDialog {


    /**
     * Holds the last dialog created; each createNoticeDialog call replaces it, and the close
     * button dismisses whatever it holds when tapped.
     */
    public static AlertDialog noticeDialog;
    /**
     * Set only on a non-null success, so cachePushMessageRead and cacheFeedbackRead do nothing
     * before the first successful fetch.
     */
    public static TcAnnouncement tcAnnouncement;

    /**
     * 获取并显示notice
     */
    public static void showNoticeDialog(final Activity mActivity) {

        Logger.log("NoticeDialog===》", "showNoticeDetailDialog");

        RequestParams2 params = new RequestParams2();
        params.putText("place", "tc");
        ApiFactory.contentApi().getTcAnnouncement(params, new ResultCallback<TcAnnouncement>() {
            @Override
            public void onSuccess(TcAnnouncement response) {
                if (response != null) {
                    tcAnnouncement = response;
                    // List of ids, stored as strings, of place notices already shown; null until
                    // the first notice is recorded.
                    List<String> id = (List<String>) CacheUtils.get("notice_have_read_cache");
                    if (id == null) {
                        id = new ArrayList<>();
                    }
                    if (!TextUtils.isEmpty(response.place.content)) {
                        boolean isExist = false;
                        for (int i = 0; i < id.size(); i++) {
                            // Ids are compared as strings, e.g. numeric id 42 becomes "42".
                            if (id.get(i).equals(response.place.id + "")) {
                                isExist = true;
                                break;
                            }
                        }
                        // The id is recorded as soon as the dialog is created, so each notice pops
                        // up once whether or not the user reads it, e.g. cache ["41"] and id 42
                        // shows it and stores ["41","42"].
                        if (!isExist) {
                            createNoticeDialog(mActivity, response.place);
                            id.add(response.place.id + "");
                            CacheUtils.put("notice_have_read_cache", id);
                        }
                    }

                    if (!TextUtils.isEmpty(response.first_pushmessage_data.content)) {
                        Announcement announcement = (Announcement) CacheUtils.get("notice_have_read_cache_zx");
                        // With no cached read record, or one whose id differs from the latest push
                        // message, the notice badge is turned on; a matching id turns it off.
                        if (announcement != null) {
                            if (announcement.id == (response.first_pushmessage_data.id)) {
                                FloatWindowManager.getInstance().setNotice(false);
                            } else {
                                FloatWindowManager.getInstance().setNotice(true);
                            }
                        } else {
                            FloatWindowManager.getInstance().setNotice(true);
                        }
                    }
                    if (!TextUtils.isEmpty(response.first_feedback_data.content)) {
                        FeedbackInfo feedbackInfo = (FeedbackInfo) CacheUtils.get("feedback_have_read_cache");
                        if (feedbackInfo != null) {
                            // Feedback is treated as read only when the cached record's updated_at
                            // string equals the latest one; any other timestamp turns the badge
                            // on.
                            if (feedbackInfo.updated_at.equals(response.first_feedback_data.updated_at)) {
                                FloatWindowManager.getInstance().setFeedback(false);
                            } else {
                                FloatWindowManager.getInstance().setFeedback(true);
                            }
                        } else {
                            FloatWindowManager.getInstance().setFeedback(true);
                        }
                    }

                }
            }

            // Errors are ignored, so badges and the read caches keep their previous state.
            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * 创建notice弹窗
     */
    public static void createNoticeDialog(final Activity mActivity, Announcement announcement) {
        Logger.log("NoticeDialog===》", "create");
        noticeDialog = new android.app.AlertDialog.Builder(mActivity).create();
        // Shown before the window content is set, because an AlertDialog builds its own content
        // when shown and would replace a layout set earlier.
        noticeDialog.show();
        android.view.Window window = noticeDialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutId(mActivity, "sdk_notice_detail_dialog"));
        WindowManager.LayoutParams params = window.getAttributes();
        //横向还是竖向
        int oriention = mActivity.getResources().getConfiguration().orientation;
        // Portrait sets the width to 90% of the screen and leaves the height unchanged; landscape
        // sets both to 70%, e.g. a 1920x1080 screen gives 1344x756.
        if (Configuration.ORIENTATION_PORTRAIT == oriention) {
            double ratio = 0.9;
            params.width = (int) (DensityUtils2.getScreenWidth(mActivity) * ratio); // 设置宽度
            window.setAttributes(params);
        } else {
            double ratio = 0.7;
            params.width = (int) (DensityUtils2.getScreenWidth(mActivity) * ratio);
            params.height = (int) (DensityUtils2.getScreenHeight(mActivity) * ratio);
            window.setAttributes(params);
        }
        Button btnClose = (Button) window.findViewById(ResourceUtils.getId(mActivity, "sdk_btn_notice_dialog_close"));
        WebView tvHtml = (WebView) window.findViewById(ResourceUtils.getId(mActivity, "sdk_tv_notice_dialog_html"));
        TextView tvTitle = (TextView) window.findViewById(ResourceUtils.getId(mActivity, "sdk_tv_notice_detail_title"));
        TextView tvTime = (TextView) window.findViewById(ResourceUtils.getId(mActivity, "sdk_tv_notice_detail_time"));
        tvTime.setText(announcement.pushed_at);

        tvTitle.setText(announcement.title);

        String jsStr="<script type=\"text/javascript\" src=\"file:///android_asset/scaleImg.js\"></script>";
        // The announcement content goes into the body as raw HTML, with the image-scaling script
        // placed after the body.
        String html = "<html style='background-color:#f8f8f8;padding:0px;margin:0px'><body style='padding:0px;margin:0px'>" + announcement.content + "</body>"+jsStr+"</html>";

        tvHtml.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);

        WebSettings webSettings = tvHtml.getSettings();
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript is needed for the script above and for the "app" bridge below.
        webSettings.setJavaScriptEnabled(true);

        tvHtml.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        tvHtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is made visible only after the page has finished loading.
                tvHtml.setVisibility(View.VISIBLE);
            }
        });

        // Page scripts reach the bridge as window.app; only its @JavascriptInterface methods can
        // be called.
        tvHtml.addJavascriptInterface(new WebAppBridge(mActivity, tvHtml), "app");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        // The back key cannot close the notice; only the close button does.
        noticeDialog.setCancelable(false);
    }

    public static void cachePushMessageRead() {
        // Stores the latest push message as read, so the next fetch finds a matching id and turns
        // the notice badge off.
        if(tcAnnouncement!=null&&tcAnnouncement.first_pushmessage_data!=null&&!TextUtils.isEmpty(tcAnnouncement.first_pushmessage_data.content)) {
            CacheUtils.put("notice_have_read_cache_zx", tcAnnouncement.first_pushmessage_data);
        }
    }
    public static void cachePushMessage(Announcement announcement) {
            CacheUtils.put("notice_have_read_cache_zx", announcement);
    }

    public static void cacheFeedbackRead() {
        // The guard checks updated_at rather than content, because updated_at is the field the
        // fetch compares for feedback.
        if(tcAnnouncement!=null&&tcAnnouncement.first_feedback_data!=null&&!TextUtils.isEmpty(tcAnnouncement.first_feedback_data.updated_at)) {
            CacheUtils.put("feedback_have_read_cache", tcAnnouncement.first_feedback_data);
        }
    }
    public static void cacheFeedback(FeedbackInfo feedbackInfo) {
            CacheUtils.put("feedback_have_read_cache", feedbackInfo);
    }

    /**
     * Calls from page JavaScript into the app for toasts, logging and dp/px conversion based on
     * the activity's density.
     */
    static class WebAppBridge {
        WebView webView;
        Activity activity;

        public WebAppBridge(Activity activity, WebView webView) {
            this.webView = webView;
            this.activity = activity;
        }

        @JavascriptInterface
        public void toast(String toast) {
            ToastUtils.show("toast=>" + toast);
        }

        @JavascriptInterface
        public void log(String log) {
            Logger.log("log==>", log);
        }

        @JavascriptInterface
        public int dpToPx(int dpValue) {
            return DensityUtils2.dp2px(activity, dpValue);
        }

        @JavascriptInterface
        public int pxToDp(int pxValue) {
            return DensityUtils2.px2dp(activity, pxValue);
        }

        @JavascriptInterface
        public int getWebViewWidth() {
            Log.e("getWebViewWidth===>", DensityUtils2.px2dp(activity, webView.getMeasuredWidth()) + "");
            return DensityUtils2.px2dp(activity, webView.getMeasuredWidth());
        }
    }
}
