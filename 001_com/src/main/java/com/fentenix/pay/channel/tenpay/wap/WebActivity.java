/*
 * Shows the payment page in a WebView and turns the end of payment into an activity result. Pages
 * load inside the view until one starts with TenPayHandler.callback_url; the pay_result query
 * value then decides the outcome, 0 meaning success and anything else, or no value, meaning
 * failure. Back navigation first steps back through page history; at the start of history, or on a
 * title-bar tap, a confirm dialog can end with a cancel. Every outcome passes through back, which
 * returns the query tag under QueryTAG to TenpayWapPayActivity.
 */
package com.fentenix.pay.channel.tenpay.wap;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.pay.channel.tenpay.TenPayHandler;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	public final static String TAG = WebActivity.class.getSimpleName();
	public static final String PARAM_REQUIRED_STRING_URL = "PARAM_REQUIRED_STRING_URL";

	private WebView webView;
	private RelativeLayout titleBar;
	private TextView titleText;
	private TextView messageText;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are looked up by name at runtime through ResourceUtils, so these
		// names must match resources packaged with the app.
		setContentView(ResourceUtils.getLayoutId(this, "ipay_common_webview_layout"));

		String url = getIntent().getStringExtra(PARAM_REQUIRED_STRING_URL);

		webView = (WebView) findViewById(ResourceUtils.getId(this, "about_contents"));
		// 设置自定义标题
		titleBar = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_left_activity"));
		titleText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_title"));
		messageText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_msg"));
		
		titleText.setText("星河收银台");
		messageText.setText("财付通支付");
		//返回窗口
		titleBar.setOnClickListener(this);
		
		// Only an empty string takes the error branch, which shows a toast and finishes without
		// setting a result.
		if (!"".equals(url)) {
			// 设置web视图
			webView.getSettings().setJavaScriptEnabled(true);

			// Caching is off, so each visit fetches the page again.
			webView.getSettings().setCacheMode(
					android.webkit.WebSettings.LOAD_NO_CACHE);// 不启用缓存
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setSupportZoom(true); // 支持缩放
			webSettings.setBuiltInZoomControls(true);
			// 加载url
			webView.loadUrl(url);

			// 重写回调
			webView.setWebViewClient(new WebViewClient() {
				// Returning true stops the WebView from loading the callback page itself;
				// returning false lets every other URL load inside this view.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					Logger.info(TAG, url);
					// 如果有http://127.0.0.1，表示支付结束
					if ((url != null) && url.startsWith(TenPayHandler.callback_url)) {

						// 得到支付信息
						String strPara = UrlParaAnaly
								.URLPara(url, "pay_result");
						if (!TextUtils.isEmpty(strPara)) {
							// For example, "...?pay_result=0" gives back(0), "...?pay_result=1"
							// gives back(1), and a callback URL without pay_result also gives
							// back(1).
							if (Integer.parseInt(strPara) == 0) {
								back(0);
							} else {
								back(1);
							}
						}else{
							back(1);
						}

					}else{
						// 其他页面在本WebView内继续加载
						return false;
					}
					
					return true;
				}
			});

		} else {
			Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
			// 显示位置（居中）
			toast.setGravity(Gravity.CENTER, 0, 0);
			// 显示toast
			toast.show();
			finish();
		}

	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		// Pages already visited are stepped back through first; the abandon dialog appears only at
		// the first page.
		if(webView.canGoBack()) {
			webView.goBack();
		}else {
			backToTenpay();
		}

	}
	
	@Override
	public void onClick(View v) {

		//点击标题栏返回
		if(v.getId() == ResourceUtils.getId(this, "rl_left_activity")) {
			backToTenpay();
		}
	}

	
	/**
	 * The positive button, labelled cancel, only closes the dialog and keeps the user on the page;
	 * the negative button confirms and returns tag 2.
	 */
	public void backToTenpay() { 
		new CommonDialog.Builder(this)
		.setTitle("提示").setCancelable(false)
		.setMessage("是否放弃支付?")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).setNegativeButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
				back(2);
			}
		}).show();
	}


	public void back(int queryTag) {

		Intent it = new Intent();
		// status 0 支付成功,1 支付失败 ,2支付取消
		it.putExtra(TenpayWapPayActivity.QueryTAG, queryTag);
		// RESULT_OK is sent for all three outcomes; the actual outcome is carried only by the
		// extra.
		setResult(RESULT_OK, it);
		finish();
	}

}
