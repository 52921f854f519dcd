package com.fentenix.callback;

import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.utils.PlainTextConfig;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectWrapper {

	private static final String TAG = HttpConnectWrapper.class.getSimpleName();
	/**
	 * Client, post and response are instance fields, so one wrapper must not run concurrent
	 * requests.
	 */
	private HttpClient httpClient = null;
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;
	
	/**
	 * 发送数据 
	 * 
	 * @param requestUrl
	 * @param requestData
	 * @param sign
	 * @param type
	 * @return 结果数据
	 * @throws Exception
	 */
	public String sendRequest(String requestUrl, String requestData, Hashtable sign, int type) throws Exception {
		// postData is never read.
		Object postData = null;
		Logger.info("HttpConnectWrapper", "请求数据enc：" + requestData);
			
		String response = doRequest(requestUrl, requestData, sign, type);
		Logger.info("HttpConnectWrapper", "应答响应enc：" + response);

        // An empty or null response is reported as null.
        if(TextUtils.isEmpty(response)){
            return null;
        }
		return response;
	}

	/**
	 * 实际数据请求并获取数据
	 * 
	 * @param requestUrl
	 * @param requestData
	 * @param sign
	 * @param type
	 * @return
	 * @throws Exception 
	 */
	private String doRequest(String requestUrl, String requestData, Hashtable sign, int type)
			throws Exception {

		String result = null;
		httpPost = new HttpPost(requestUrl);
		// 创建HttpParams以用来设置HTTP参数
		HttpParams httpParams = new BasicHttpParams();

		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		// Connect timeout is 15 s, read timeout 30 s.
		HttpConnectionParams.setSoTimeout(httpParams, 30*1000);
		
		httpParams.setParameter("charset","UTF-8");
		
		httpClient = new DefaultHttpClient(httpParams);
		
        try {
        	// Only type 2 sets an explicit Host header; any failure here is logged and the request
        	// continues.
        	if(type==2){
        		httpPost.addHeader("Host", new URL("http://payment.example").getHost());
        	}
		} catch (Exception e) {
			Logger.debug(TAG, "-----******HttpConnectWrapper 获取host失败*******-----");
			Logger.debug(TAG, "" + e.toString());
		}

		httpPost.addHeader("Content-Type", "application/json");
		httpPost.addHeader("charset", "UTF-8");
		
		httpPost.setHeader("Accept-Encoding", "gzip, deflate");
		httpPost.setEntity(new StringEntity(requestData.toString(),"UTF-8"));
		if(sign != null){
			Enumeration k = sign.keys();
			// setHeader replaces the previous value, so only the last entry enumerated from sign
			// is sent as Body-Sign; keys are not sent.
			while(k.hasMoreElements()){
				String ke = (String)k.nextElement();
				String value = (String)sign.get(ke);
				httpPost.setHeader("Body-Sign",value);
			}
		}
		//要求服务端输出明文
        if(PlainTextConfig.enabled==true){
        	httpPost.setHeader("fentenix-secret","no");
        }
		
		httpResponse = httpClient.execute(httpPost);

        Logger.debug(TAG, "httpResponse code:" + httpResponse.getStatusLine().getStatusCode());
		// Any non-200 status is turned into a RetCode -2 JSON string instead of throwing.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			Header[] httpHeaders = httpResponse
					.getHeaders("Content-Encoding");

			// Content-Encoding is matched case-insensitively; if the headers array is null, result
			// stays null.
			if(httpHeaders != null){
				int i = 0;
				for (int j = 0; j < httpHeaders.length; j++) {
					if (httpHeaders[j].getValue().equalsIgnoreCase(
							"gzip")) {
						i++;
						break;
					}
				}
				// Only gzip is decoded by hand; deflate, though requested, falls to EntityUtils.
				if (i > 0) {
					InputStream is = httpResponse.getEntity()
							.getContent();
					Logger.debug(TAG, "  .......... gzip  解压 .......... :");
					GZIPInputStream gzin = new GZIPInputStream(
							new BufferedInputStream(is));
					StringBuffer strBuffer = new StringBuffer();
					InputStreamReader inputStream = new InputStreamReader(gzin, "UTF-8");
					char[] b = new char[1024];
					int len;
					while ((len = inputStream.read(b)) != -1) {
						strBuffer.append(new String(b, 0, len));
					}
					result = strBuffer.toString();
					// Streams are closed only on success; an exception during read leaves them
					// open.
					gzin.close();
					inputStream.close();

				} else {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}
		} else {
			result = buildErrorResponse().toString();
		}

		return result;
	}

	private JSONObject buildErrorResponse() {
		JSONObject package_object = null;
		try {
			package_object = new JSONObject();
			package_object.put("RetCode", -2);
			package_object.put("ErrMsg", "系统异常，请稍后重试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return package_object;
	}
}
