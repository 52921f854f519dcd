/*
 * Shows a web page whose address comes from the Intent extra named by URL, with JavaScript on and
 * caching off. onCreate sets up the WebView before loading, then the title bar. The page's own
 * title replaces the bar text once received, and a loading view is shown from page start to page
 * finish. Links starting with http: or https stay in the WebView, while any other scheme is passed
 * to the system as an ACTION_VIEW intent.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;

    private String title = "";

    public static final String URL = "url";

    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.layout(this, "sdk_notice_detail_activity"));
        initView();
        initWebViewConfig();
        // The loading text is replaced almost at once because initTitleBarConfig, called after
        // loadUrl, sets the title to the title field, which stays empty. The page title then
        // arrives through onReceivedTitle.
        mTitleBar.setTitle("加载中...");
        url = getIntent().getStringExtra(WebViewActivity.URL);
        mWebView.loadUrl(url);
        initTitleBarConfig();
        StatsApi.reportInlineView("push_detail");
    }

    private void initView() {
        mWebView = (WebView) findViewById(ResourceUtils.id(this, "sdk_tv_notice_detail_html"));
    }

    /**
     * 初始化标题的配置
     */
    private void initTitleBarConfig() {
        mTitleBar.setTitle(title);
        mTitleBar.getmGoBackIb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }

    public void initWebViewConfig() {
        WebSettings settings = mWebView.getSettings();
        // Wide viewport with overview mode lays the page out at its declared width and zooms it
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // url here is the activity field, so the page title is shown only when a non-empty
                // address was passed in.
                if (!TextUtils.isEmpty(url)) {
                    mTitleBar.setTitle(s);
                }
                super.onReceivedTitle(webView, s);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Loading.show(WebViewActivity.this);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e("onPageFinished====>", "onpage==");
                Loading.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e("overurl====>", url + "");
                boolean result;
                String protocol = url.substring(0, 5).toString();
                //判断是否为http
                if (protocol.equals("http:") || protocol.equals("https")) {
                    result = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("overurl====>", "no activity for " + url);
                    }
                    result = true;
                }
                return result;

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is emptied of child views and destroyed after super.onDestroy, releasing it
        // when the screen closes.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
