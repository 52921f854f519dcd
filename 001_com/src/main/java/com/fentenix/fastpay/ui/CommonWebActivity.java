/*
 * Shows one web page inside the pay flow: the launching intent picks the title through its "title"
 * extra and the page through its "key" extra. The WebView runs JavaScript, keeps ordinary link
 * clicks inside itself, hands tel: links to the dialer, and uses its own back history before the
 * back key reaches the activity. The title bar's back control finishes only this screen.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.ralsavel.sdk.util.ResourceUtils;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarManageOneClick titleBar;
    private RelativeLayout backLayout;
    private WebView webView;
    private Context context;

    public static final int USER_AGREEMENT = 0;
    public static final int BANK_LIST = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The keyboard stays hidden on entry, and the layout is not resized when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(ResourceUtils.getLayout(this, "ipay_oneclick_common_web_layout"));
        context = this;

        initTitleBar();

        initWebView();
    }

    @Override
    public void onClick(View v) {

    }

    private void initTitleBar() {
        View titleBarView = findViewById(ResourceUtils.getId(this, "ipay_oneclick_title_bar"));
        titleBar = new TitleBarManageOneClick(this, titleBarView);
        String title;
        // A missing extra defaults to USER_AGREEMENT; any other value, BANK_LIST or not, gets the
        // bank-list title.
        int type = getIntent().getIntExtra("title",USER_AGREEMENT);
        if (type==USER_AGREEMENT)
            title="用户协议";
        else
            title="查看银行卡列表";
        titleBar.setMasterTitle(title);
        titleBar.setSubTitle(ResourceUtils.getString(this, "ipay_oneclick_bank_common_sub_title"));
        titleBar.setRightImageView(-1, View.GONE);

        backLayout = (RelativeLayout) titleBarView.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
        // Unlike BaseActivity's back-key path, this finishes only this activity and sends no
        // cancel callback.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * deal with WebView
     */

    private void initWebView() {
        webView = (WebView) findViewById(ResourceUtils.getId(this, "common_web"));
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // A null or empty "key" extra leaves the WebView blank.
        String defaultUrl=getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(defaultUrl))
            loadUrl(defaultUrl);
    }

    /**
     * Does nothing until initWebView has assigned webView.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webView != null) {
            webView.loadUrl(url,additionalHttpHeaders);
        }
    }

    /**
     * Both clients are field initializers, so they already exist when initWebView attaches them in
     * onCreate.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("", "progress:" + newProgress);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // startActivity here is this activity's override, so the dial intent also gets
            // FLAG_ACTIVITY_NO_USER_ACTION; ACTION_DIAL only opens the dialer with the number
            // filled in.
            if (url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("CommonWebActivity", "no dialer for " + url);
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from navigating on its own; non-tel
            // links are loaded by the explicit loadUrl call above.
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // With history, back moves the page back and claims the key; without history, the
                // key goes to the default handling.
                if (view.canGoBack()) {
                    view.goBack();
                    return true;
                }
            }
            return super.shouldOverrideKeyEvent(view, event);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * Removes child views and then destroys the WebView; does nothing if the view was never found.
     */
    public void release() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
