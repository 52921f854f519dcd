/*
 * Shows a help page in a WebView under a title bar whose back area closes the screen. onCreate
 * inflates the layout, sets up the title bar, enables JavaScript, attaches the two client objects
 * and loads the help URL from the pay configuration only when that URL is non-empty. The
 * WebViewClient keeps link navigation inside the view and hands tel: links to the dialer. It also
 * turns the back key into in-page history steps while history exists.
 */
package com.fentenix.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;

import java.util.Map;

public class ServiceCenterActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout backLayout;
	private TitleBarManageUI titleBar;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtils.getLayoutId(this, "ipay_ui_service_center_layout"));
		
		
		initTitleBar();
		
		webView = (WebView) findViewById(ResourceUtils.getId(this, "aipay_service_view"));
		// LinearLayout params that fill the parent in both directions replace whatever the layout
		// file gave this view.
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		
		// Both clients are attached before the first load, so the very first navigation already
		// passes through the overrides below.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		
		String webUrl = PayConfigHelper.getInstance().getHelpUrl();
		
		// With a null or empty help URL nothing is loaded and the view stays blank.
		if(!TextUtils.isEmpty(webUrl)){
			
			loadUrl(webUrl);
		}
	}
	
	private void initTitleBar() {
		View view = findViewById(ResourceUtils.getId(this, "title_bar"));
		titleBar = new TitleBarManageUI(this, view);
		
		titleBar.setMasterTitle("星云服务中心");
		titleBar.setSubTitle("星云收银台");
		
		backLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d("", "progress:" + newProgress);
		}
	};

	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it.
	 */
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
			// A tel: link opens the dialer with the number filled in. If no app handles the dial
			// action, the failure is only logged and the page stays where it was.
			if (url.startsWith("tel:")) {
				try {
					startActivity(new Intent("android.intent.action.DIAL", Uri
							.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e("ServiceCenterActivity", "no dialer for " + url);
				}
			} else {
				// Other links load into this same view, and both branches return true, so the
				// system never opens a link outside the WebView.
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// When the page has history, the back key steps back one page and the method returns
			// true. Otherwise the default WebViewClient decision applies.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& view.canGoBack()) {
				view.goBack();
				return true;
			}
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Both loadUrl overloads do nothing while the view is null. The second one sends the map
	 * entries as extra HTTP request headers.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	public void loadUrl(String url, Map<String, String> map) {
		if (webView != null) {
			webView.loadUrl(url, map);
		}
	}

	public void release() {
		// Child views are removed before the WebView is destroyed. Nothing happens if the view was
		// never assigned.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
