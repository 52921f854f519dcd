/*
 * Sends payment-service requests on AsyncTask threads and hands each result to a RequestCallback
 * on the UI thread. Each public method pairs a request with a module path in a Param and starts a
 * YeepayTask. The task checks connectivity, serialises the request and posts it through request().
 * It picks a plaintext or decrypting parser for the "data" field, then stores either the parsed
 * result or an error JSON in Param for onPostExecute to dispatch. request() builds the URL from
 * the module and the static currentHost index, and moves to the next host when a name fails to
 * resolve.
 */
package com.fentenix.interfaces.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.callback.HttpConnectWrapper;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.network.framwork.IABSParaser;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.request.AccountBindListReq;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.BindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.ElementCheckReq;
import com.fentenix.interfaces.network.protocol.request.GetVerifyCodeReq;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.OrderReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.request.QueryResultReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.request.UnBindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;
import com.fentenix.utils.PlainTextConfig;
import com.fentenix.utils.StatisticsReporter;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReqTask {

	private static final String TAG = HttpReqTask.class.getSimpleName();
	/**
	 * The instance is created when the class loads, and getInstance always returns that same
	 * object, so every task shares its fields.
	 */
	private static HttpReqTask instance = new HttpReqTask();
	public static final String PROTOCOL_PREFIX="http://";

	private HttpReqTask() {

	}

	public static synchronized HttpReqTask getInstance() {
		return instance;
	}

	private IABSParaser parser = null;
	/**
	 * This index, from 0 to 2, picks the host for requests other than one-click ones. It is static
	 * and only incremented, so a switch made by one request carries over to every later request in
	 * the process.
	 */
	private static int currentHost = 0;


	/**
	 * Each call starts a new task. AsyncTask runs onPreExecute and onPostExecute on the UI thread
	 * and doInBackground on a worker thread, so Param is filled in the background and read only
	 * after that work ends.
	 */
	@SuppressLint("NewApi")
	class YeepayTask extends AsyncTask<Void, Void, Void> {
		private Param param;
		private boolean netConnected = false;

		public YeepayTask(Param param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked before any background work; when it is false, doInBackground
			// skips the network and reports networkErrorResult.
			netConnected = MemoryUtils.isNetworkAvailable(AppContextProvider.getInstance().getContext());
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!netConnected) {
				Logger.debug(TAG, "--未联网--");
				param.rspJson = null;
				param.rspErr = networkErrorResult();
				return null;
			}

			// This is the retry budget: with repeatTimes 2, a request is sent at most three times,
			// and each attempt serialises param.req again.
			int repeatTimes = RSAConfig.instance().getRepeatTimes();
			boolean retry;
			do{
				// retry is reset on every pass, so only a fresh null parse result loops again; an
				// exception ends the loop.
				retry = false;				
				try
				{
					HttpConnectWrapper httpConn = new HttpConnectWrapper();					
					// 设置参数并发送
					String paras = param.req.execute();

					// On host failures request() returns a network-error JSON string, and on
					// one-click failures it returns null, which the empty check below treats as no
					// response.
					String resp = HttpReqTask.this.request(httpConn, param.module, paras, null);
					if (!TextUtils.isEmpty(resp))
					{
						Logger.info(TAG, "doInBackground()有响应数据,http resp=" + resp);
						JSONObject originObj = new JSONObject(resp);
						// A response can take three shapes. "data" holds the payload for the
						// parser, and a top-level "RetCode" is an error stored as rspErr. Anything
						// else leaves both fields as they were, and if both are null,
						// onPostExecute reports a network error. The host-exhausted string from
						// request() lands in the RetCode branch.
						if (originObj.has("data")) {

							String data = (String) originObj.get("data");
							// The parser is chosen per response from PlainTextConfig.enabled.
							if (PlainTextConfig.enabled) {
								parser = new ABSPlaintParaser();
							} else {
								parser = new ABSAesParaser();
							}
							
							param.rspJson = parser.paraser(data);

							//解析结果为空（如公钥已更新）时重试
							if (param.rspJson==null && repeatTimes>0)
							{
								// When the budget runs out, rspJson stays null; if rspErr is also
								// null, the listener gets a network error.
								retry = true;
								repeatTimes--;
							}															
						} else if (originObj.has("RetCode")) {// 以RetCode为头的错误报文
							Logger.info(TAG, "resp:src" + originObj.toString());
							param.rspErr = originObj;
						}

					} else {
						Logger.error(TAG, "doInBackground() --- no response!!");
						param.rspJson = null;
						param.rspErr = networkErrorResult();
					}					
				}catch (Exception e) {
					// 处理网络异常
					param.rspJson = null;
					// Any exception while sending or parsing becomes a network error, and the loop
					// stops because retry is still false.
					param.rspErr = networkErrorResult();
				}				
			}while(retry);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger.info(TAG, "netConnect = " + netConnected);
			// Without a listener the result is dropped.
			if (param == null || param.listener == null) {
				return;
			}

			// Dispatch order: a parsed result first, then a stored error, then a generic network
			// error.
			if (param.rspJson != null) {
				try {
					// 将返回结果交给回调函数处理
					param.listener.onPostExeute(param.rspJson);
				} catch (Exception e) {
					e.printStackTrace();
					param.rspJson = null;
					// An exception thrown by the listener's own success handler is turned into
					// onError, so the caller still gets a failure callback.
					param.listener.onError(networkErrorResult());
				}
			} else if (param.rspErr != null) {
				param.listener.onError(param.rspErr);
			} else {
				// 联网失败
				param.rspJson = null;
				param.listener.onError(networkErrorResult());
			}
		}

	}

	/**
	 * Param carries the request inputs into the task and its outcome back out: doInBackground
	 * writes rspJson and rspErr, and onPostExecute reads them.
	 */
	static class Param {
		public JSONObject rspJson;
		public JSONObject rspErr;
		public String module;
		public Request req;
		public RequestCallback listener;
		public int delayMillions = 0;// 延时发送毫秒数

		public Param(String module, Request req, RequestCallback listener) {
			super();
			this.module = module;
			this.req = req;
			this.listener = listener;

		}
	}

	/**
	 * 开始会话
	 * 
	 * @param req
	 * @param listener
	 */
	public void begSession(BegSessionRequest req, RequestCallback listener) {
		// The module path is appended to the host that request() selects.
		Param p = new Param("/c/o/beg", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 用户注册
	 * 
	 * @param req
	 * @param listener
	 */
	public void userRegister(RegisterReq req, RequestCallback listener) {
		Param p = new Param("/c/o/reg", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 用户登陆
	 * @param req
	 * @param listener
	 * @param isreg 是否是注册
	 */
	public void userAuth(LoginReq req, RequestCallback listener, boolean isreg) {
		// isreg selects "/c/o/rlogin" for login right after registration, otherwise "/c/o/login".
		if(isreg){
			Param p = new Param("/c/o/rlogin", req, listener);
			new YeepayTask(p).execute();
		}else{
			Param p = new Param("/c/o/login", req, listener);
			new YeepayTask(p).execute();
		}
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param req
	 * @param listener
	 */
	public void sendSmsCode(SendSmsCodeReq req, RequestCallback listener) {
		Param p = new Param("/c/o/regcode", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 验证手机验证码
	 * 
	 * @param req
	 * @param listener
	 */
	public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq req, RequestCallback listener) {
		Param p = new Param("/c/o/ckregcode", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 订单生成请求
	 * 
	 * @param req
	 * @param listener
	 */
	public void order(OrderReq req, RequestCallback listener) {
		Param p = new Param("/c/o/pay", req, listener);
		new YeepayTask(p).execute();
	}
	/**
	 * 查询
	 * @param req 
	 * @param listener 
	 */
	public void query(QueryReq req, RequestCallback listener){
		Param p = new Param("/c/o/qr", req, listener);
		new YeepayTask(p).execute();
	}
	/**
	 * 支付密码校验
	 * @param req 
	 * @param listener 
	 */
	public void paypwdCheck(PaypwdCheckReq req, RequestCallback listener){
		Param p = new Param("/c/o/ckppwd", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 设置用户信息
     * @param req
     * @param listener
     */
	public void setAccountInfo(SetAccountInfoReq req, RequestCallback listener){
		Param p = new Param("/c/o/seta", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * 一键支付 元素检查
	 * @param req
	 * @param listener
	 */
	public void elementCheck(ElementCheckReq req,RequestCallback listener){
		// "oneclickpay" is not a path; request() sends these three calls to the gateway URL ending
		// in "abs" instead.
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();
	}
	/**
	 * 一键支付 获取验证码
	 * @param req
	 * @param listener
	 */
	public void getVerifyCodeReq(GetVerifyCodeReq req,RequestCallback listener){
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();
	}
	/**
	 * 一键支付 查询结果
	 * @param req
	 * @param listener
	 */
	public void queryResultReq(QueryResultReq req,RequestCallback listener){
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();
	}
	
	/**
	 * 银行卡信息获取 绑定
	 * @param req
	 * @param listener
	 */
	public void bindingAccountReq(BindingAccountReq req,RequestCallback listener){
		Param p = new Param("/c/o/bind", req, listener);
		new YeepayTask(p).execute();
	}
	
	/**
	 * 银行卡信息解绑
	 * @param req
	 * @param listener
	 */
	public void unbindingAccountReq(UnBindingAccountReq req,RequestCallback listener){
		Param p = new Param("/c/o/unbind", req, listener);
		new YeepayTask(p).execute();
	}
	
	/**
	 * 获取绑定列表
	 * @param req
	 * @param listener
	 */
	public void getAccountBindListReq(AccountBindListReq req,RequestCallback listener){
		Param p = new Param("/c/o/list", req, listener);
		new YeepayTask(p).execute();
	}
	
	/*  
	 * 域名无法解析时切换备用域名
	 */
	private String request(HttpConnectWrapper httpConn, String module, String paras, Hashtable header) throws IOException {
		String response = "";
		// The one-click URL comes from the fentenix.gateway.host system property or its default,
		// with "abs" appended. The module is not appended and currentHost is never changed here,
		// and a failure returns null.
		if(module.equalsIgnoreCase("oneclickpay")){
			String urlstr = "";
			urlstr = System.getProperty("fentenix.gateway.host", "http://onepay.paygate.example:3100/") + "abs";
			try {
				Logger.info(TAG, "一键支付请求链接: " + urlstr);
				response = httpConn.sendRequest(urlstr, paras, header, currentHost);
			} catch (Exception e) {
				response = null;
				Logger.info(TAG, "一键支付请求报错: " + e.toString());
			}
		}else{
			String urlstr = "";
			// currentHost 0 uses fentenix.pay.host when set and the default domain otherwise. 1
			// uses the backup domain, 2 the fixed IP, and any other value falls back to the
			// default domain; each URL is the host followed by module.
			switch(currentHost){
				case 0:
					// setting fentenix.pay.host (e.g. http://127.0.0.1:8080) replaces the first host
					urlstr = System.getProperty("fentenix.pay.host", PROTOCOL_PREFIX + "payment.paygate.example") + module;
					break;
				case 1:
					urlstr = PROTOCOL_PREFIX + "backup.paygate.example:9991" + module;
					break;
				case 2:
					urlstr = PROTOCOL_PREFIX + "203.0.113.10:9991" + module;
					break;
				default:
					urlstr = PROTOCOL_PREFIX + "payment.paygate.example" + module;
					break;
			}
			Logger.info(TAG, "聚合请求链接: " + urlstr);
			
			try {
				response = httpConn.sendRequest(urlstr, paras, header, currentHost);
			} catch(UnknownHostException une) {
				// For example, host 0 unresolved moves to 1 and recurses; a failure there moves to
				// 2. A third failure makes the index 3, which is above 2, so the network-error
				// string is returned.
				currentHost++; 	//域名切换		
				
				if(currentHost > 2) {
					Logger.info(TAG, "~~~备用域名+备用IP都已经使用过仍然无法使用~~~~~");		
					return networkErrorResult().toString();
				}				
				response = request(httpConn, module, paras, header);	//尝试备用域名
			} catch (Exception e) {
				// Other exceptions are reported to StatisticsReporter as "http_exception" with
				// their message and become a network-error string, with no host switch.
				response = null;
				HashMap param = new HashMap();
				param.put("msg", e.getMessage());
				StatisticsReporter.report("http_exception", param);
				Logger.error(TAG, "HttpConnection.doPost() Exception " + e.toString());
				Logger.error(TAG, "HttpConnection.doPost() Exception "
						+ e.getMessage());
				e.printStackTrace();
				response = networkErrorResult().toString();
			}
		}
		
		return response;
	}

	
	/**
	 * Builds an object with RetCode -1 and a message, the same RetCode shape the server's error
	 * replies use, so listeners handle both alike.
	 */
	private JSONObject networkErrorResult() {
		JSONObject rspErr = null;
		try {
			rspErr = new JSONObject();
			rspErr.put("RetCode", -1);
			rspErr.put("ErrMsg", "网络连接失败，请检查网络");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rspErr;
	}
}
