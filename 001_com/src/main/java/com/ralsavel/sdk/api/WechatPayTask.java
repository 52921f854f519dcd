/*
 * Runs WeChat pay in two steps. The background step downloads the pay page HTML from the URL in
 * payStr over HTTPS. The UI-thread step loads that HTML into a new WebView whose PayWebViewClient
 * passes non-web links to an external app. The loading indicator is shown before the fetch, and is
 * dismissed on cancel or when no page came back.
 */
package com.ralsavel.sdk.api;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.widget.Loading;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class WechatPayTask extends AsyncTask<String, Void, String> {
    final PayApi payApi;

    WechatPayTask(PayApi payApi) {
        super();
        this.payApi = payApi;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // Shown on the UI thread before the fetch; the false flag is passed to Loading.show.
        Loading.show(payApi.activity, false);
    }

    /**
     * params[0] must be an https URL. An http URL makes the HttpsURLConnection cast throw
     * ClassCastException, which the IOException catch does not handle.
     */
    protected String fetchPayPage(String... params) {
        String urlParam = params[0];

        // This replaces the process-wide default HTTPS socket factory before connecting.
        payApi.initSsl();
        HttpsURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlParam);
            conn = (HttpsURLConnection) url.openConnection();
            // Only a 10-second connect timeout is set; reads use the connection's default.
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("referer", "http://www.shop.example/sdk/wxpay/");
            conn.connect();
            // Only HTTP 200 is read. Any other status, or an IOException, returns null, which
            // showPayPage treats as failure.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                inputStream.close();
                outStream.close();
                byte[] ByteArray = outStream.toByteArray();
                // The body is decoded as UTF-8 whatever charset the server declares.
                String data = new String(ByteArray, "UTF-8");
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled(){
        super.onCancelled();
        Loading.dismiss();
    }

    protected void showPayPage(String html) {
        // A null or empty page dismisses the loading indicator and asks the user to choose another
        // payment method.
        if (TextUtils.isEmpty(html)){
            Loading.dismiss();
            ToastUtils.show("调起微信支付失败，请选择其他支付方式！");
            return;
        }
        // The WebView is built without being added to a layout here. Loading the page lets its
        // scripts and redirects reach PayWebViewClient.
        WebView view = new WebView(payApi.activity);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        WebChromeClient mWebChromeClient = new WebChromeClient();
        view.setWebChromeClient(mWebChromeClient);
        view.setWebViewClient(new PayWebViewClient(this));
        // With a null base URL, the HTML is loaded without the pay server as its origin.
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onPostExecute(String page) {
        // AsyncTask calls this on the UI thread with the string fetchPayPage returned.
        showPayPage(page);
    }

    protected String doInBackground(String... params) {
        // AsyncTask runs this on its worker thread, so the network fetch stays off the UI thread.
        return fetchPayPage(params);
    }
}
