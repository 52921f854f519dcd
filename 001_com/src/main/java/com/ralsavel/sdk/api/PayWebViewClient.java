/*
 * WebView client for the WeChat pay page. It keeps web navigation inside the WebView and sends
 * every other scheme to an external app through an ACTION_VIEW intent started from the PayApi's
 * activity. The error and page-finished hooks only log.
 */
package com.ralsavel.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavel.sdk.util.Logger;

class PayWebViewClient extends WebViewClient {
    final WechatPayTask task;
    PayWebViewClient(WechatPayTask t) {
        super();
        task = t;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("shouldOverrideUrlLoading==>", url);
        // The first five characters decide the case: "http:" or "https" stay in the page. A URL
        // shorter than five characters makes substring throw StringIndexOutOfBoundsException.
        String headStr = url.substring(0, 5).toString();
        if (headStr.equals("http:") || headStr.equals("https")) {
            return false;   //网页内跳转
        } else {    //交给外部应用打开
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            try {
                task.payApi.activity.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the link, it is only logged.
                Logger.debug("shouldOverrideUrlLoading==>", "no activity for " + url);
            }
            // Returning true stops the WebView from loading the URL itself, even when no app
            // opened it.
            return true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug("onReceivedError==>", failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("onPageFinished==>", url);
        super.onPageFinished(view, url);
    }
}
