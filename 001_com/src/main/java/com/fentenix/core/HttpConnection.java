/*
 * Sends a JSON body by HTTP POST to a gateway and returns the reply text. postOneClick accepts
 * only the oneclickpay module, builds the address from a configurable gateway host, optionally
 * rewritten to pass through a proxy, checks it with validateUrl and hands it to doPost. doPost
 * creates a new client for each call, adds headers, executes, unzips gzip replies and turns a
 * non-200 status or any exception into a small error JSON, so callers get error text instead of an
 * exception. The client, request, response and start time are instance fields rewritten on each
 * doPost call.
 */
package com.fentenix.core;

import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.utils.PlainTextConfig;
import com.fentenix.utils.StatisticsReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {
	private static final String TAG = HttpConnection.class.getSimpleName();

	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;
	long startTime = 0;

	/**
	 * 
	 * @Title: validateUrl
	 * @Description: 异常url处理
	 * @param @param url
	 * @return void
	 * @throws
	 */
	public static void validateUrl(String url) {
		Logger.debug(TAG, "url : " + url);
		if (url.indexOf("://") == -1) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no '://'");
		}

		if (!url.startsWith("http")) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no \"http\"");
		}
	}

	public String postOneClick(final String module,
			final String jsonRequestString, Hashtable signTable,
			int securityLevel, ProxyConfig.ProxyAddress proxyAddress)
			throws IOException {

		URI uri = null;
		String realHost = null;
		String onlineHost = null;
		String url = "";

		String urlPath = "abs";

		// Any other module returns null without sending a request; the comparison ignores case.
		if (module.equalsIgnoreCase("oneclickpay")) {

			// The host comes from a JVM system property with a built-in default, and a trailing
			// slash is added when missing so urlPath becomes its own path segment.
			String host = System.getProperty("fentenix.gateway.host", "http://gateway.example:3100/");
			if (!host.endsWith("/")) host += "/";
			try {
				uri = new URI(host);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}

			// Through a proxy, the request goes to the proxy host plus the gateway's path, and the
			// real gateway host:port goes in the x-online-host header that doPost sets; a URI
			// without a host uses its authority instead.
			if (proxyAddress == null) {
				realHost = host;
			} else {
				realHost = "http://" + proxyAddress.getHost() + uri.getPath();
				if (uri.getHost() != null) {
					onlineHost = uri.getHost() + ":" + uri.getPort();
				} else {
					onlineHost = uri.getAuthority();
				}
			}
			url = realHost + urlPath;
			// validateUrl is outside the try below, so its IllegalArgumentException reaches the
			// caller.
			HttpConnection.validateUrl(url);

		} else {
			Logger.info(TAG, "HttpConnectWrapperOneclick  传入module1有问题"+module);
			return null;
		}

		String encResponse = "";
		try {

			Logger.debug("HttpConnectWrapper", "请求数据enc："
					+ jsonRequestString);

			encResponse = doPost(url, jsonRequestString, signTable, onlineHost);
			Logger.debug("HttpConnectWrapper",
					"应答响应enc：" + encResponse);

			// A null or empty reply is returned as null.
			if (!TextUtils.isEmpty(encResponse)) {
				return encResponse;

			} else
				// 读取服务器返回值失败
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String doPost(String url, String requestJSONStr,
			Hashtable signArray, String onlineHost) {
		String reponseString = null;

		startTime = System.currentTimeMillis();

		post = new HttpPost(url);

		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter("charset", "UTF-8");
		final int connectionTimeout = 15000; // 15s
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		final int soTimeout = 30000; // 30s
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

		client = new DefaultHttpClient(httpParams);
		// Up to three retries, including for requests already sent, are turned on only when the
		// url contains /c/beg.
		if (!TextUtils.isEmpty(url) && url.indexOf("/c/beg") !=-1 ) {
			// 设置重试
			HttpRequestRetryHandler requestRetryHandler = new DefaultHttpRequestRetryHandler(3,  
	                true);  
	        ((AbstractHttpClient) client).setHttpRequestRetryHandler(requestRetryHandler); 
		}
		
		
		
		try {

			if (onlineHost != null && onlineHost.length() > 0) {
				// 设置代理
				post.addHeader("x-online-host", onlineHost);
			}

			// 设置协议声明参数
			post.addHeader("Content-Type", "application/json");
			post.addHeader("charset", "UTF-8");
			post.setHeader("Accept-Encoding", "gzip, deflate");

			// 设置协议内容
			post.setEntity(new StringEntity(requestJSONStr.toString(), "UTF-8"));// 防篡改参数

			// Each entry's value goes into the same Body-Sign header and setHeader replaces the
			// previous one, so only the value enumerated last is sent; the keys are not sent.
			if (signArray != null) {
				Enumeration keyTables = signArray.keys();

				while (keyTables.hasMoreElements()) {
					Object key = keyTables.nextElement();
					String sign = (String) signArray.get((String) key);
					post.setHeader("Body-Sign", sign);
				}
			}

			// 设置标志头，设置明文还是密文
			if (PlainTextConfig.enabled) {
                post.setHeader("fentenix-secret", "no");
            }


			response = client.execute(post);

			Logger.info(TAG, "httpResponse code:"
					+ response.getStatusLine().getStatusCode());

			// Only status 200 reads the body; any other status becomes the RetCode -2 system-error
			// JSON.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 读取返回数据
				InputStream inputStream = null;
				Header[] headers = response.getHeaders("Content-Encoding");
				if (headers != null) {
					int isGzip = 0;
					// The first Content-Encoding value equal to gzip, ignoring case, marks the
					// body as compressed; otherwise EntityUtils reads it unchanged.
					for (int i = 0; i < headers.length; i++) {
						if (headers[i].getValue().equalsIgnoreCase("gzip")) {
							isGzip = isGzip + 1;
							break;
						}
					}

					if (isGzip > 0) {
						inputStream = response.getEntity().getContent();
						Logger.info(TAG, "  .......... gzip  解压 .......... :");
						GZIPInputStream gzin = new GZIPInputStream(
								new BufferedInputStream(inputStream));
						StringBuffer bufferRes = new StringBuffer();
						InputStreamReader in = new InputStreamReader(gzin,
								"UTF-8");
						char[] c = new char[1024];
						int inLen = 0;
						while ((inLen = in.read(c)) != -1) {
							bufferRes.append(new String(c, 0, inLen));
						}
						String gzipstr = bufferRes.toString();
						reponseString = gzipstr;

						gzin.close();
						in.close();
					} else {

						reponseString = EntityUtils.toString(response
								.getEntity());
					}

				}
			} else {
				reponseString = buildSystemErrorJson().toString();
			}

		} catch (Exception e) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msg", e.getMessage());

			StatisticsReporter.report("http_exception", params);

			Logger.error(TAG, "HttpConnection.doPost() Exception "
					+ e.getMessage());
			e.printStackTrace();
			reponseString = buildNetworkErrorJson().toString();

		} finally {
			Logger.info("HttpResp", "示例 time ：" + (System.currentTimeMillis() - startTime));
			// Runs on success and failure alike: it logs the time since startTime and closes only
			// expired connections of this call's client.
			client.getConnectionManager().closeExpiredConnections();
		}
		return reponseString;
	}

	/**
	 * Error replies copy the shape of server replies, a RetCode number plus ErrMsg text: -2 here
	 * for a non-200 status, -1 in buildNetworkErrorJson for a thrown exception.
	 */
	private JSONObject buildSystemErrorJson() {
		JSONObject errorJson = null;
		try {
			errorJson = new JSONObject();
			errorJson.put("RetCode", -2);
			errorJson.put("ErrMsg", "系统异常，请稍后重试。");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errorJson;
	}

	private JSONObject buildNetworkErrorJson() {

		JSONObject errorJson = null;
		try {
			errorJson = new JSONObject();
			errorJson.put("RetCode", -1);
			errorJson.put("ErrMsg", "网络连接失败，请检查网络");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errorJson;
	}

}
