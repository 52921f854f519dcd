/*
 * Runs one-click requests in the background and hands the decoded JSON to a RequestCallback on the
 * main thread. Each send wraps the request in RequestParams2 and starts a RequestTask, which
 * builds the body, posts it through HttpConnection via doRequest, decodes and decrypts the data
 * field and checks its digest. It then stores a success or error JSON that onPostExecute passes
 * on. The singleton's connectMode records whether the first working request went direct or through
 * the system proxy, and later requests reuse that route.
 */
package com.fentenix.core;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.callback.RequestCallback;
import com.fentenix.core.ProxyConfig.ConnectMode;
import com.fentenix.protocol.CommonParams;
import com.fentenix.protocol.request.BaseRequest;
import com.fentenix.protocol.request.EmptyRequest;
import com.fentenix.protocol.request.PageRequest;
import com.fentenix.protocol.request.RawRequest;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.utils.CryptoUtil;
import com.fentenix.utils.Base64Util;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RequestManager2 {

	private static final String TAG = RequestManager2.class.getSimpleName();

	/**
	 * Shared by every task on the singleton; it leaves NeverTry only after a non-null response and
	 * is never set back to it.
	 */
	private ConnectMode connectMode = ConnectMode.NeverTry;
	/**
	 * Set just before each request and read by reportResponseCode; tasks running at once overwrite
	 * each other's value.
	 */
	public long lastRequestTime;

	private static RequestManager2 instance = new RequestManager2();

	private RequestManager2() {
	}

	public static synchronized RequestManager2 getInstance() {
		return instance;
	}

	class RequestTask extends AsyncTask<Void, Void, Void> {

		private RequestParams2 requestParams;
		private boolean networkAvailable = false;

		public RequestTask(RequestParams2 requestParams) {
			this.requestParams = requestParams;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked before the background step; with no network doInBackground
			// returns at once, both JSON fields stay null and the callback gets the generic
			// RetCode -1 error.
			networkAvailable = MemoryUtils
					.isNetworkAvailable(AppContextProvider.getInstance().getContext());
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			if (!networkAvailable) {
				return null;
			}
			boolean retime = false;
			// rekey allows exactly one repeat after a key update; a second key reply ends the loop
			// with both fields null, so the callback gets the generic error.
			int rekey = 1;
			do {
				retime = false;
				
				try {
					HttpConnection hcw = new HttpConnection();
					String postJson = requestParams.requestType.buildRequest();
	
					recordStartTime(requestParams.requestType);
					String response = doRequest(hcw, requestParams.action, postJson, null, 0);
					if (!TextUtils.isEmpty(response)) {
						// 需要对response进行base64解码转成二进制，再进行解密
						Logger.debug(TAG, "doInBackground()有响应数据,http resp=" + response);
						JSONObject dataJson = new JSONObject(response);
						if(dataJson.has("data")){
							// The data field is Base64 text; it is decoded, decrypted with
							// CryptoUtil.getKey, and read as a digest, a '#', then the JSON body.
							byte[] beforDecode= Base64Util.decode((String) dataJson.get("data"));
	                        //得到json 字符串
	                        String completeJSON = new String(CryptoUtil.decrypt(beforDecode, CryptoUtil.getKey().getBytes()));
	                        String resultJSON , str = completeJSON;
	                        // The split is at the first '#'; a reply without one makes substring
	                        // throw, and the catch turns that into the generic error.
	                        int index = str.indexOf('#',0); 
	                        resultJSON = str.substring(index + 1);
	                        String md5digest = str.substring(0, index);
	                        String currentMd5Digest = Base64Util.digest(resultJSON);
	                        
	                        // The digest, compared ignoring case, must equal Base64Util.digest of
	                        // the body; a mismatch gives RetCode 102.
	                        if (md5digest.equalsIgnoreCase(currentMd5Digest)) {
	                            Logger.debug(TAG, "resp:src" + resultJSON);
	                            JSONObject resultJson = new JSONObject(resultJSON);
    							// A Body carrying the public-key field is a key update, not a
    							// result: both key values are saved to shared preferences and the
    							// request is sent again.
    							if ((resultJson.has("Body")) 
    									&& (resultJson.getJSONObject("Body").has(RSAConfig.PUBLIC_KEY_abs))) {
    								JSONObject jsonObject = resultJson.getJSONObject("Body");
    								String mUrl = (String) jsonObject.get(RSAConfig.PUBLIC_KEY_abs);
    								String mId = (String) jsonObject.get(RSAConfig.PUBLIC_KEY_NUM);
    								SharedPreferences settings = AppContextProvider.getInstance().getContext()
    										.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, 0);
    								android.content.SharedPreferences.Editor editor = settings
    										.edit();
    								editor.putString(RSAConfig.PUBLIC_KEY_abs, mUrl);
    								editor.putString(RSAConfig.PUBLIC_KEY_NUM, mId);
    								editor.commit();
    								if (rekey > 0) {
    									rekey--;
    									retime = true;
    								}
    							} else {
    								reportResponseCode(resultJson);
    								requestParams.successJson = resultJson;
    							}
	                        } else {
	                        	JSONObject errorJson = new JSONObject();
	    						errorJson.put("RetCode", 102);
	    						errorJson.put("ErrMsg", "消息签名验证错误");
	    						requestParams.errorJson = errorJson;
	                        }
						}else if(dataJson.has("RetCode")){
							Logger.debug(TAG, "resp:src" + dataJson.toString());
							requestParams.errorJson = dataJson;
						}
					} else {
						Logger.error(TAG, "doInBackground() --- no response!!");
						requestParams.successJson = null;
						JSONObject buildErrorJSON = buildErrorJson();
						requestParams.errorJson = buildErrorJSON;
					}
				} catch (Exception e) {
					requestParams.successJson = null;
					JSONObject buildErrorJSON = buildErrorJson();
					requestParams.errorJson = buildErrorJSON;
				}
			} while (retime);
			
			return null;
		}

		/**
		 * Acts only when RetCode is 0 and both values are Integers, pairing the command id with
		 * the milliseconds since lastRequestTime.
		 */
		private void reportResponseCode(final JSONObject response) {
			try {
				if (response != null && response.has(CommonParams.retCodeKey) && response.has(CommonParams.cmdIdKey)) {
					Integer retcode = (Integer) response.get(CommonParams.retCodeKey);
					Integer cmd = (Integer) response.get(CommonParams.cmdIdKey);
					if (cmd != null && retcode != null && retcode.intValue() == 0) {
						int retCmd = cmd.intValue();
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("msg", retCmd + "");
						params.put("code", (System.currentTimeMillis() - lastRequestTime) + "");
	
					}
				}
			} catch (JSONException e) {
			}
		}

		private void recordStartTime(final BaseRequest reqType) {
			lastRequestTime = System.currentTimeMillis();
		}

		private JSONObject buildErrorJson() {
			JSONObject errorJson = null;
			try {
				errorJson = new JSONObject();
				errorJson.put("RetCode", -1);
				errorJson.put("ErrMsg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return errorJson;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger.debug(TAG, "netConnect = " + networkAvailable);
			if (requestParams != null && requestParams.callback != null) {
				
				if(requestParams.successJson != null){
					try {
						requestParams.callback.onPostExeute(requestParams.successJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(requestParams.errorJson != null){
					requestParams.callback.onError(requestParams.errorJson);
				}
				else{
					requestParams.successJson = null;
					requestParams.callback.onError(buildErrorJson());
				}
					
			}
		}
	}

	/**
	 * Carries one request's inputs and, after doInBackground, its outcome to onPostExecute.
	 */
	static class RequestParams2 {

		public RequestParams2(String action, BaseRequest requestType, RequestCallback callback) {
			this.action = action;
			this.requestType = requestType;
			this.callback = callback;
		}

		public String action;
		public BaseRequest requestType;
		public RequestCallback callback;
		public int retryCount = 0;
		public JSONObject successJson;
		public JSONObject errorJson;
	}
	
	/**
	 * All three overloads use the oneclickpay action, the only module postOneClick accepts.
	 */
	public void sendOneClickRequest(PageRequest requestType, RequestCallback callback){
		RequestParams2 params = new RequestParams2("oneclickpay", requestType, callback);
		new RequestTask(params).execute();
	}
	
	public void sendOneClickRequest(EmptyRequest requestType, RequestCallback callback){
		RequestParams2 params = new RequestParams2("oneclickpay", requestType, callback);
		new RequestTask(params).execute();
	}
	
	public void sendOneClickRequest(RawRequest requestType, RequestCallback callback){
		RequestParams2 params = new RequestParams2("oneclickpay", requestType, callback);
		new RequestTask(params).execute();
	}

	/**
	 * In NeverTry the request goes direct first and, only if that returns null and
	 * NetworkUtil.hasProxy is true, again through the default proxy; the first route that returns
	 * non-null is fixed in connectMode.
	 */
	private String doRequest(HttpConnection hcw, String action, 
			String postJson, Hashtable signValues, int securityLevel) throws IOException {
		
		String response = null;
		switch (connectMode){
		case NeverTry:
			response = hcw.postOneClick(action, postJson, signValues, securityLevel, null);
			if (response != null) {
				connectMode = ConnectMode.Direct;
			} else {
				if (NetworkUtil.hasProxy()) {
					response = hcw.postOneClick(action, postJson, signValues, securityLevel, ProxyConfig.ProxyAddress.DEFAULT);
					if (response != null) {
						connectMode = ConnectMode.ViaProxy;
					}
				}
			}
			break;
		case Direct:
			response = hcw.postOneClick(action, postJson, signValues, securityLevel, null);
			break;
		case ViaProxy:
			response = hcw.postOneClick(action, postJson, signValues, securityLevel, ProxyConfig.ProxyAddress.DEFAULT);
			break;
		}
		
		return response;
	}
	
}
