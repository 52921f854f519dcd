package com.ralsavel.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.util.MapUtils;
import com.ralsavel.sdk.util.Visitor;
import com.ralsavel.sdk.view.ResultLogger;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理：请求在子线程执行，结果回到主线程
 */
public final class HttpClient {

	private static HttpClient instance;

	private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private Context context;
	private String token;
	private String salt;

	// 0: 成功 {callback, 结果, uri}  1: 失败 {callback, 状态码, 异常}
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
			BaseWebCallback callback = (BaseWebCallback) obj[0];
			if (msg.what == 0) {
				callback.route(new ResultLogger().logUriResult((String) obj[1], (URI) obj[2]));
			} else {
				callback.onFailure((Integer) obj[1], (Exception) obj[2]);
			}
			return false;
		}
	});

	private HttpClient() {
	}

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * 获取基础参数（用户中心、H5地址和salt），结果由BaseInfoInitCallback回调
	 */
	public boolean init(Context context, LTCallback callback) {
		this.context = context;
		get(HostConfig2.UCENETER_BASE_HOST, "/api/base", new BaseInfoInitCallback(this, callback));
		return true;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void get(HostConfig2 hostType, String url, BaseWebCallback callback) {
		get(hostType, url, null, callback);
	}

	/**
	 * 用户中心地址还没有时先初始化，成功后再请求
	 */
	public void get(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		if (hostType == HostConfig2.UCENETER_HOST && HostConfig.getHost(hostType) == null) {
			init(context, new PrimaryRequestCallback(this, hostType, url, params, callback));
		} else {
			request(hostType, url, params, callback);
		}
	}

	public void post(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		requestSecondary(hostType, url, params, callback);
	}

	/**
	 * 登录：回调里要用到用户名和密码
	 */
	public void postLogin(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		callback.setParam(params);
		post(hostType, url, params, callback);
	}

	/**
	 * multipart上传，InputStream的值作为文件
	 */
	public void upload(HostConfig2 hostType, String url, Map<String, Object> params, BaseWebCallback callback) {
		requestTertiary(hostType, url, params, callback);
	}

	// GET，参数拼在url后
	void request(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		String fullUrl = HostConfig.getHost(hostType) + url;
		if (params != null && !params.isEmpty()) {
			fullUrl += (fullUrl.contains("?") ? "&" : "?") + URLEncodedUtils.format(toPairs(params), "UTF-8");
		}
		execute(new HttpGet(fullUrl), callback);
	}

	// POST表单
	void requestSecondary(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		HttpPost post = new HttpPost(HostConfig.getHost(hostType) + url);
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(toPairs(params), Charset.forName("UTF-8")));
		}
		execute(post, callback);
	}

	// POST multipart
	void requestTertiary(HostConfig2 hostType, String url, Map params, BaseWebCallback callback) {
		final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		MapUtils.forEachEntry(params, new Visitor<Map.Entry>() {
			@Override
			public void visit(Map.Entry entry) {
				if (entry.getValue() instanceof InputStream) {
					builder.addBinaryBody(String.valueOf(entry.getKey()), (InputStream) entry.getValue(),
							ContentType.create("image/jpeg"), entry.getKey() + ".jpg");
				} else {
					builder.addTextBody(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()),
							ContentType.create("text/plain", "UTF-8"));
				}
			}
		});
		HttpPost post = new HttpPost(HostConfig.getHost(hostType) + url);
		post.setEntity(builder.build());
		execute(post, callback);
	}

	private void execute(HttpUriRequest request, BaseWebCallback callback) {
		if (token != null) {
			request.setHeader("TOKEN", token);
		}
		executor.execute(new HttpRequestTask(request, client, handler, callback));
	}

	private static List<NameValuePair> toPairs(Map params) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		MapUtils.forEachEntry(params, new Visitor<Map.Entry>() {
			@Override
			public void visit(Map.Entry entry) {
				pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
			}
		});
		return pairs;
	}

	/**
	 * 基础信息初始化回调
	 */
	static class BaseInfoInitCallback extends WebCallBackToObj<NetBaseInfo> {
		private final LTCallback resultCallback;

		BaseInfoInitCallback(HttpClient netManager, LTCallback resultCallback) {
			super();
			this.resultCallback = resultCallback;
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			Log.e("SDK", "初始化第二步:访问网络回调，但是出错了：" + error.getMessage());
			if (resultCallback != null) {
				resultCallback.callback(-1, error.getMessage());
			}
		}

		@Override
		protected void handle(NetBaseInfo info) {

			Log.e("", "初始化第二步:访问网络回调，成功："+info);
			HostConfig.setHost(HostConfig2.UCENETER_HOST, info.getServer_host());
			HostConfig.setHost(HostConfig2.H5_HOST, info.getH5_host());
			HttpClient.getInstance().setSalt(info.getSalt());
			Log.e("SDK", "初始化第三步:访问网络回调，数据解析成功，回调给游戏");
			if (resultCallback != null) {
				resultCallback.callback(1, "");
			}
		}
	}
}
