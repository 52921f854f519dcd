/*
 * Shows one announcement in a WebView. onCreate reads the message id from the intent extra "id",
 * requests that announcement and, on success, builds an HTML page: the escaped title and push
 * time, the raw content, then a script from the app's assets. Link clicks inside the page open
 * WebViewActivity with the link under the URL extra. Page scripts can call a helper registered as
 * "app" for toasts, logging and dp/px sizes. initView must run before initWebViewConfig and
 * bindData, because both use mWebView.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.DensityUtils2;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.model.Announcement;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

public class NoticeDetailActivity extends BaseActivity {
    /**
     * Found in initView; every later use of the WebView depends on that lookup having run first.
     */
    private WebView    mWebView;
    /**
     * Assigned in onCreate before initTitleBarConfig reads it, so the title bar shows the fixed
     * title and not this empty default.
     */
    private String     title = "";//标题名称
    public static final String TYPE       = "type";
    public static final String URL        = "url";
    /**
     * -1 is both the field default and the fallback when the intent has no "id" extra; it is then
     * sent to the request unchanged.
     */
    private             int    id         = -1;//消息id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_notice_detail_activity"));
        initView();
        initWebViewConfig();
        this.title = "蓝鲸平台公告";
        this.id = getIntent().getIntExtra("id", -1);
        // The request is asynchronous, so the title bar and the stats report below run before any
        // content arrives.
        getNoticeDetailApi();
        initTitleBarConfig();
        StatsApi.reportInlineView("push_detail");
    }


    private void initView() {
        mWebView = (WebView) findViewById(ResourceUtils.getId(this, "sdk_tv_notice_detail_html"));
    }

    private void initTitleBarConfig() {
        mTitleBar.setTitle(title);
    }

    /**
     * 获取公告详情
     */
    private void getNoticeDetailApi() {
        try {
            //设置请求参数
            RequestParams2 params = new RequestParams2();
            params.putText("id", id);
            // onSuccess dismisses this dialog before binding; the error path hands off to
            // disposeDataError.
            Loading.show(NoticeDetailActivity.this);
            //发送请求
            ApiFactory.contentApi().getAnnouncement(params, new ResultCallback<Announcement>() {

                @Override
                public void onSuccess(Announcement response) {
                    Loading.dismiss();
                    bindData(response);
                }

                @Override
                public void onError(HttpError httpError) {
                    disposeDataError(httpError);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and the
            // WebView stays blank.
            e.printStackTrace();
        }
    }

    //拼装公告HTML，末尾引入图片缩放脚本
    private void bindData(Announcement data) {
        // Appended after the content so that, as the last element in the body, it runs once the
        // content's markup, including its images, has been parsed.
        String script = "<script type=\"text/javascript\" src=\"file:///android_asset/scaleImg.js\"></script>";
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>");
        sb.append("<html style='background-color:#f8f8f8;padding:9px'>");
        sb.append("<body>");
        sb.append("<div style='text-align: left;font-size:16px;color:#333333;margin-top:9px'>");
        // String.valueOf turns a null title into the text "null", and htmlEncode makes markup show
        // as text, e.g. "A<B" becomes "A&lt;B".
        sb.append(TextUtils.htmlEncode(String.valueOf(data.title)));
        sb.append("</div>");
        sb.append("<div style='text-align: left;font-size:13px;color:#bbbbbb;margin-top:6px'>");
        sb.append(TextUtils.htmlEncode(String.valueOf(data.pushed_at)));
        sb.append("</div>");
        sb.append("<div style='background-color:#e8e8e8;margin:12px 0;height:1px;'></div>");
        // Content is inserted as markup, so its own tags render as HTML.
        sb.append(data.content);
        sb.append(script);
        sb.append("</body>");
        sb.append("</html>");
        // A null base URL and a null history URL are passed; the page is UTF-8 HTML built entirely
        // in memory.
        mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }

    public void initWebViewConfig() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);//支持放大、缩小
        webSettings.setAllowFileAccess(true); //允许WebView使用File协议
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //拦截页面中的链接，改在WebViewActivity中打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(NoticeDetailActivity.this, WebViewActivity.class);
                intent.putExtra(NoticeDetailActivity.URL, url);
                // context comes from BaseActivity.
                context.startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        //注入供页面脚本调用的接口
        mWebView.addJavascriptInterface(new JsInterface(), "app");
    }

    /**
     * Inner (non-static) class so its methods can reach the activity and mWebView.
     */
    class JsInterface {

        @JavascriptInterface
        public void toast(String msg) {
            ToastUtils.show("toast=>" + msg);
        }

        @JavascriptInterface
        public void log(String msg) {
            Logger.log("log==>", msg);
        }

        /**
         * dp 转换 px
         *
         * @return px值
         */
        @JavascriptInterface
        public int dpToPx(final int dp) {
            return DensityUtils2.dpToPx(NoticeDetailActivity.this, dp);
        }

        /**
         * px 转换 dp
         *
         * @return dp值
         */
        @JavascriptInterface
        public int pxToDp(final int px) {
            return DensityUtils2.pxToDp(NoticeDetailActivity.this, px);
        }

        /**
         * 获取webview宽(dp)，减去24
         *
         * @return 宽度dp值
         */
        @JavascriptInterface
        public int getWebViewWidth() {
            // The measured pixel width is converted to dp and then reduced by 24; for example, if
            // pxToDp gives 360 the page gets 336. Before layout, the measured width is 0.
            Log.e("getWebViewWidth===>", DensityUtils2.pxToDp(NoticeDetailActivity.this, mWebView.getMeasuredWidth()) - 24 + "");
            return DensityUtils2.pxToDp(NoticeDetailActivity.this, mWebView.getMeasuredWidth()) - 24;
        }
    }

}
