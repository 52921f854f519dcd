/*
 * Hosts a portrait-locked WebView that loads an H5 page from the configured host, exposes a
 * ttigame JavaScript bridge, and keeps link navigation on that host. An image returned under
 * FILECHOOSER_RESULTCODE is first sent to a square crop. The cropped bitmap goes to the SDK
 * manager's updateAvatar, and the result is pushed back into the page through showAvatar. While
 * the WebView has history, the Back key is handed to the page's back() function.
 */
package com.ralsavel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix_res.R;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.util.SdkWebChromeClient;
import com.ralsavel.sdk.util.WebToJavaFun;
import com.ralsavel.sdk.view.SDKManagerBuilder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class SDKActivity extends Activity {

	/**
	 * Request code shared by the image picker and the crop step, so onActivityResult receives both
	 * results under this one value.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	private SdkWebChromeClient mWebViewClient;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.sdk_activity);
		String url = "/home.html";
		String uri = getIntent().getStringExtra("uri");
		// TextUtils.isEmpty treats a missing extra and an empty one alike, so either case keeps
		// /home.html.
		if (!TextUtils.isEmpty(uri)) {
			url = uri;
		}

		webView = (WebView) findViewById(R.id.webTest);
		webView.requestFocus();
		// The path is appended to the host with no separator added, so an extra of /pay.html loads
		// the host followed by /pay.html.
		webView.loadUrl(HostConfig.getHost(HostConfig2.H5_HOST) + url);
		Log.e("SDK", "web_url:" + HostConfig.getHost(HostConfig2.H5_HOST) + url);
		WebSettings webSetting = webView.getSettings();
		webSetting.setSaveFormData(false);
		webSetting.setSavePassword(false);
		webSetting.setSupportZoom(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setAllowFileAccess(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setJavaScriptEnabled(true);
		mWebViewClient = new SdkWebChromeClient(new WebChromeClient(), this);
		webView.setWebChromeClient(mWebViewClient);
		webView.addJavascriptInterface(new WebToJavaFun(this), "ttigame");
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages of the H5 host load here, beside the ttigame bridge; other links open in the browser.
				if (TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(HostConfig.getHost(HostConfig2.H5_HOST)).getAuthority())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.e("SDK", "no app opens " + url);
					}
				}

				// Returning true in both branches stops the WebView from loading the URL by
				// itself; same-host pages are loaded through loadUrl instead.
				return true;

			}

		});
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes are doubled first so that the escapes added afterwards are not doubled
		// again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE && intent != null) {
			Bitmap bitmap = intent.getParcelableExtra("data");
			// A gallery pick returns a content URI without a bitmap extra, so it goes to the crop
			// activity. The crop's reply, with return-data set, carries the bitmap and skips this
			// branch.
			if (bitmap == null && intent.getData() != null) {
                //系统相册选择指定文件时
				Intent intent1 = new Intent("com.android.camera.action.CROP");
				intent1.setType("image/*");
				intent1.setDataAndType(intent.getData(), "image/jpeg");
				// 设置裁剪
				intent1.putExtra("crop", "true");
				// aspectX , aspectY 是宽高的比例
				intent1.putExtra("aspectX", 1);
				intent1.putExtra("aspectY", 1);
				// outputX , outputY 是裁剪图片宽高
				intent1.putExtra("outputX", 100);
				intent1.putExtra("outputY", 100);
				intent1.putExtra("return-data", true);
				intent1.putExtra("outputFormat", CompressFormat.JPEG.toString());
				intent1.putExtra("noFaceDetection", true); // no face detection
				// Reusing the same request code routes the cropped result back into this method.
				startActivityForResult(intent1, FILECHOOSER_RESULTCODE);
				return;
			}
				
				SDKManagerBuilder.getManager().updateAvatar(bitmap, new LTCallback() {
					
					@Override
					public void callback(int ret, String msg) {
						if (ret == 1) {
							int status = 0;
							String message = "数据获取失败，请刷新页面";
							String avatar = "";
							try {
								JSONObject jsonObject = new JSONObject(msg);
								// The defaults set before parsing stay in place if msg is not
								// valid JSON, so showAvatar still receives status 0 and the
								// fallback message.
								status = jsonObject.optInt("status", 0);
								message = jsonObject.optString("message", "数据获取失败，请刷新页面");
								avatar = jsonObject.optJSONObject("data").optString("avatar");
							} catch (JSONException e) {
							}
							webView.loadUrl("javascript:showAvatar('" + status + "','" + escapeJs(message) + "','" + escapeJs(avatar) + "')");
						} else {
							Log.e("SDK", "失败!!!");
						}
						
					}
				});
				return;
		}
		
		ValueCallback uploadMessage = null;
		if (null == uploadMessage) {
			return;
		}
		uploadMessage.onReceiveValue(null);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of Back is handled here; repeats and key-up events pass to the
		// default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			if (webView.canGoBack()) {
				// While history exists, navigation is left to the page's back() function rather
				// than webView.goBack.
				webView.loadUrl("javascript:back()");
			} else {
				this.finish();
			}

			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
