/*
 * Shows one web page: the address comes from the PARAM_REQUIRED_STRING_URL intent extra and is
 * loaded with JavaScript on, no caching and zoom controls, while an empty address shows a centred
 * toast and closes the screen. Both the system back key and the title bar's back area step back
 * through the WebView history first and leave only when no earlier page remains.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.ralsavel.sdk.util.ResourceUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener{
	

	private WebView webView;
	private TextView titleView;
	private RelativeLayout backBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayout(this,"ipay_account_webview_layout"));

		String url = getIntent().getStringExtra("PARAM_REQUIRED_STRING_URL");

		
		webView = (WebView) findViewById(ResourceUtils.getId(this,"about_contents"));
		titleView = (TextView) findViewById(ResourceUtils.getId(this,"tv_left_title_master"));
		// The back area is handled by onClick below, which compares the clicked view's id against
		// this same resource name.
		backBar = (RelativeLayout) findViewById(ResourceUtils.getId(this,"title_bar_layout_back"));
		
		backBar.setOnClickListener(this);
		titleView.setText("返回游戏");
		
		// WebView支持js调用
		if (!"".equals(url)){
			webView.getSettings().setJavaScriptEnabled(true);
			// 不使用缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			//页面支持缩放
			WebSettings webSettings = webView.getSettings();
			webSettings.setSupportZoom(true);
		    webSettings.setBuiltInZoomControls(true);
		    
			webView.loadUrl(url);
		}
		else{
			//弹出提示
			Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			this.finish();
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs only once the page history is used up.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Unlike onBackPressed, this path calls finish directly when there is no earlier page.
		if(v.getId() == ResourceUtils.getId(this,"title_bar_layout_back")){
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		}
	}

}
