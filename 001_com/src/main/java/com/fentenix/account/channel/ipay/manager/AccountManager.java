/*
 * Runs the account network flows (login, registration, sending an SMS code and verifying it) from
 * one shared singleton. Callers fill the public fields requestType, userName, password, smsCode,
 * userDc and isBind before calling a public method, because each private request builder reads
 * those fields instead of parameters. Each flow shows a loading dialog, hands a request object to
 * HttpReqTask with an anonymous RequestCallback, decodes the JSON reply into a response type and
 * reports through ResultCallback or FailureCallback. Successful login and registration also copy
 * the user ID, login name and token into IpayAccountApi's static fields and store the returned
 * account in AccountCacheHelper.
 */
package com.fentenix.account.channel.ipay.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.response.AccountDetailResponse;
import com.fentenix.account.channel.ipay.response.AccountInfoResponse;
import com.fentenix.account.channel.ipay.response.JsonLogResponse;
import com.fentenix.account.channel.ipay.response.WaitResponse;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class AccountManager 
{	
	private static final String TAG = AccountManager.class.getSimpleName(); 	
	private static AccountManager instance = null; 
	
	/**
	 * Selects the doLogin branch: 1 encrypts the password, 2 sends userDc, and any other value,
	 * such as the 3 left by register or sendSmsCode2, sends password as stored.
	 */
	public int requestType = 0;
	/**
	 * Voucher sent by credential login; IpayAccountApi.clearUserDC also removes this value from
	 * the cache.
	 */
	public String userDc = "";
	public String userName = "";
	public String password = "";
	public String smsCode = "";
	/**
	 * When true, login and register requests get IsBind set to 1.
	 */
	public boolean isBind = false;
	
	/** 网络等待对话框 */
	private IPayLoadingDialog loadingDialog;
	
	// 账号管理(单例模式)
	private AccountManager()
	{		
	}
		
	/**
	 * Synchronized lazy creation, so concurrent first calls get the same instance.
	 */
	public synchronized static AccountManager getInstance()
	{
		if(instance == null)
		{
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * Leaves requestType untouched, so the branch taken depends on what the caller or an earlier
	 * register or sendSmsCode2 call left there; isPassWord goes to both LoginReq and
	 * HttpReqTask.userAuth.
	 */
	public void login(Activity activity,
			ResultCallback resultCallback, boolean isPassWord) {
		doLogin(activity, resultCallback, isPassWord);
	}
		
	/**
	 * Result callback that records the activity only when it is non-null and checks for it in
	 * onResult.
	 */
	public static class DefaultResultCallback implements ResultCallback
	{
		private Activity activity;
		public DefaultResultCallback(Activity activity)
		{
			if(null != activity)
			{
				this.activity = activity;
			}
		}
		@Override
		public void onResult(int resultCode, String userName,
				String userDC, String token, Response response)
		{
			if(activity == null)
			{
				return ;
			}
		}
	}
	
				
	/**
	 * Setting requestType to 3 here also changes the branch a later login takes.
	 */
	public void register(Activity activity,
			ResultCallback resultCallback) {
		requestType = AccountManager.REQUEST_TYPE_REGISTER;
		doRegister(activity, resultCallback);
	}
		
	/**
	 * Sends only userName; see requestSmsCode for how results map to codes.
	 */
	public void sendSmsCode2(Activity activity,
			FailureCallback failedCallback) {
		requestType = AccountManager.REQUEST_TYPE_REGISTER;
		requestSmsCode(activity,failedCallback);
	}

	/**
	 * Checks the smsCode field against userName without changing requestType.
	 */
	public void verifySmsCode(Activity activity,
			FailureCallback failedCallback) {
		requestVerifySmsCode(activity,failedCallback);
	}
	
		
	private void doLogin(final Activity activity,
			final ResultCallback resultCallback, boolean isPassWord)
	{		
		Logger.info(TAG, "----Login start----");
		LoginReq _userLogin = null;
		
		Logger.info(TAG, "requestType：" + requestType);
		// Credential login sends userDc where the normal branch sends the encrypted password.
		if(requestType == AccountManager.REQUEST_TYPE_CREDENTIAL_SINGLE)
		{
			Logger.info(TAG, "证书登陆userDc: ***");
			// Empty values are reported as 2010 and no login request is sent.
			if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userDc))
			{
				resultCallback.onResult(2010, "", "", "", null);
				return;
			}
			_userLogin = new LoginReq(requestType, userName, userDc, isPassWord);
		}
		else if(requestType == AccountManager.REQUEST_TYPE_NORMAL)
		{
			// Likewise 2002 is reported and the request is not sent.
			if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
			{
				resultCallback.onResult(2002, "", "", "", null);
				return;
			}
			String encodePwd = "";
			// Only this branch encrypts the password before it goes into LoginReq.
			encodePwd = AesKeyCryptor.encodePwd(password);
			_userLogin = new LoginReq(AccountManager.REQUEST_TYPE_NORMAL, userName, encodePwd, isPassWord);
		}
		else
		{
			// Reached for any requestType other than 1 or 2.
			_userLogin = new LoginReq(requestType, userName, password, isPassWord);
		}
		
		// 如果为快捷绑定
		if (isBind)
		{
			_userLogin.IsBind = 1;
		}
		
		Logger.info(TAG, "----Login request----:   " + _userLogin.execute());
		
		// Each request replaces the shared loadingDialog, so every callback dismisses whichever
		// dialog was created last.
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage("正在登录星云账号...");
		loadingDialog.show();
		
		HttpReqTask.getInstance().userAuth(_userLogin,new RequestCallback()
		{
			@Override
			public void onPreExecute()
			{
				
			}

			@Override
			public void dismissPD() {
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onPostExeute(JSONObject result)
			{
				Logger.verbose(TAG, "response received");
				AccountInfoResponse mData = (AccountInfoResponse) AccountInfoResponse.decodeJson(AccountInfoResponse.class, result);
				// RetCode 0 and 3112 both count as success; any other code, or a body that does
				// not decode, takes the failure branch.
				if(mData != null && (mData.getmHeader().RetCode == 0 || mData.getmHeader().RetCode == 3112 ))
				{
					Logger.debug(TAG, "userLogin SUCCESS" + "requestType :"+requestType);
					if(mData.getUser() != null)
					{
						String userDC = mData.getUser().voucher;
						String UID = mData.getUser().userID;
						String LoginName = mData.getUser().loginName;
						String LoginToken = mData.getUser().token;
						
						Logger.info(TAG, "登陆成功：userDC:***");
						Logger.info(TAG, "登陆成功：UID:" + UID);
						Logger.info(TAG, "登陆成功：LoginName:" + LoginName);
						Logger.info(TAG, "登陆成功：LoginToken:***");
						// The user is published to IpayAccountApi's static fields before the cache
						// is touched.
						IpayAccountApi.mUserID = UID;
						IpayAccountApi.mUserName = LoginName;
						IpayAccountApi.mToken = LoginToken;
						
						// Every cached voucher is removed before the returned account is added,
						// unlike registration, which only adds or updates.
						AccountCacheHelper.getInstance().removeUserDcAll(activity);
						if(requestType == REQUEST_TYPE_CREDENTIAL_SINGLE)
						{
							if(!TextUtils.isEmpty(userDC))
							{
								Logger.info(TAG, "登录成功，更新数据：userDC:***");
								AccountCacheHelper.getInstance().addOrUpdateAccount(activity, mData.getUser());
							}

							// This branch reports the userDc it sent, while the branch below
							// reports the voucher the server returned.
							resultCallback.onResult(mData.getmHeader().RetCode, LoginName, userDc, LoginToken,
									mData);
						}
						else
						{
							if(!TextUtils.isEmpty(userDC))
							{
								Logger.info(TAG, "登录成功，更新数据：userDC:***");
								AccountCacheHelper.getInstance().addOrUpdateAccount(activity, mData.getUser());	
							}

							resultCallback.onResult(mData.getmHeader().RetCode, LoginName, userDC, LoginToken,
									mData);							
						}
					}
				}
				else
				{
					// With no decodable body the code is -1 and the message the
					// ipay_network_unconnent string resource; a non-empty server ErrMsg replaces
					// that message.
					int resultCode = -1;
					String errMsg = ResourceUtils.getString(activity, "ipay_network_unconnent");
					
					if(mData != null)
					{
						resultCode = mData.getmHeader().RetCode;
						if(!TextUtils.isEmpty(mData.getmHeader().ErrMsg))
						{
							errMsg = mData.getmHeader().ErrMsg;	
						}
					}
					
					Logger.debug(TAG, errMsg);
					showToast(activity, errMsg);
					// This failure path passes empty strings and a null response, while onError
					// passes the decoded response.
					resultCallback.onResult(resultCode, "", "", "", null);
				}
				
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
			@Override
			public void onError(JSONObject result)
			{
				// If decoding fails mData is null; the message lookup is caught and -1 is reported.
				AccountDetailResponse mData = (AccountDetailResponse) AccountDetailResponse.decodeJson(AccountDetailResponse.class, result);
				String errMsg = "";
				try
				{
					errMsg = mData.getmHeader().ErrMsg;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if(TextUtils.isEmpty(errMsg))
				{
					errMsg = ResourceUtils.getString(activity, "ipay_network_unconnent");
					if(mData != null)
					{
						// Writes the fallback message into the header so a callback reading the
						// response sees it too; the other onError handlers do the same.
						mData.getmHeader().ErrMsg = errMsg;
					}
				}
				Logger.debug(TAG, "登录失败：" +errMsg);
				showToast(activity, errMsg);
				resultCallback.onResult(mData != null ? mData.getmHeader().RetCode : -1, null, null, null, mData);
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
		}, isPassWord);
	}
	
	/** 用户注册 */
	private void doRegister(final Activity activity,final ResultCallback resultCallback)
	{	
		Logger.debug(TAG, "----Register start----");
		// A null callback aborts before any network call; empty credentials below abort after
		// reporting 2002.
		if (resultCallback == null)
		{
			Logger.debug(TAG, "_userReg's param listener is null.");
			return ;
		}
		if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
		{
			resultCallback.onResult(2002, null, null, null, null);
			return;
		}
		
		// The password is encrypted and sent with the smsCode field in one RegisterReq.
		String encodePwd = AesKeyCryptor.encodePwd(password);
		RegisterReq _userRegister = new RegisterReq(userName,
				encodePwd, smsCode);
		if (isBind)
		{
			_userRegister.IsBind = 1;
		}
		
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage("正在注册新账号...");
		loadingDialog.show();
		
		HttpReqTask.getInstance().userRegister(_userRegister, new RequestCallback()
		{
			@Override
			public void onPreExecute()
			{
				
			}
			
			@Override
			public void onPostExeute(JSONObject result)
			{
				// Registration decodes into AccountDetailResponse, while login uses
				// AccountInfoResponse.
				AccountDetailResponse mData = (AccountDetailResponse) AccountDetailResponse.decodeJson(AccountDetailResponse.class, result);
				
				if(mData != null && (mData.getmHeader().RetCode == 0 || mData.getmHeader().RetCode == 3112 ))
				{
					if(mData.getUser() != null)
					{
						Logger.debug(TAG, "----Register SUCCESS----");
						
						String userDC = mData.getUser().voucher;
						String UID = mData.getUser().userID;
						String LoginName = mData.getUser().loginName;
						String LoginToken = mData.getUser().token;
						
						Logger.info(TAG, "注册成功：userDC:***");
						Logger.info(TAG, "注册成功：UID:" + UID);
						Logger.info(TAG, "注册成功：LoginName:" + LoginName);
						Logger.info(TAG, "注册成功：LoginToken:***");
						
						IpayAccountApi.mUserID = UID;
						IpayAccountApi.mUserName = LoginName;
						IpayAccountApi.mToken = LoginToken;
						
						// The account is added or updated only when a voucher came back.
						if(!TextUtils.isEmpty(userDC))
						{
							Logger.debug(TAG, "注册成功，更新数据：userDC:***");
							AccountCacheHelper.getInstance().addOrUpdateAccount(activity, mData.getUser());
						}
						// Reports the locally entered userName rather than the server's login
						// name, together with the returned voucher and token.
						resultCallback.onResult(mData.getmHeader().RetCode,userName, userDC, LoginToken, mData);
					}
				}
				else
				{
					int resultCode = -1;
					String errMsg = ResourceUtils.getString(activity, "ipay_network_unconnent");
					
					if(mData != null)
					{
						resultCode = mData.getmHeader().RetCode;
						if(!TextUtils.isEmpty(mData.getmHeader().ErrMsg))
						{
							errMsg = mData.getmHeader().ErrMsg;	
						}
					}
					
					Logger.debug(TAG, "-----注册失败----" + errMsg);
					showToast(activity, errMsg);
					// Passes the decoded response, null when decoding failed, where the login
					// failure path passes null.
					resultCallback.onResult(resultCode, "", "", "", mData);
				}
				
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onError(JSONObject result) {
				AccountDetailResponse mData = (AccountDetailResponse) AccountDetailResponse.decodeJson(AccountDetailResponse.class, result);
				String errMsg = "";
				try
				{
					errMsg = mData.getmHeader().ErrMsg;
				}
				catch (Exception e)
				{
					Logger.debug(TAG, e.getLocalizedMessage());		
					e.printStackTrace();
				}
				if(TextUtils.isEmpty(errMsg))
				{
					errMsg = ResourceUtils.getString(activity, "ipay_network_unconnent");
					if(mData != null)
					{
						mData.getmHeader().ErrMsg = errMsg;
					}
				}
				Logger.debug(TAG, "注册失败：" +errMsg);
				showToast(activity, errMsg);
				resultCallback.onResult(mData != null ? mData.getmHeader().RetCode : -1, null, null, null, mData); 
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}

			@Override
			public void dismissPD() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
			}
		});	
	}
						
	private void requestSmsCode(Activity activity,
			final FailureCallback failedCallback) {
		
		SendSmsCodeReq sms =new SendSmsCodeReq(userName);
		
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage("正在获取验证码...");
		loadingDialog.show();
		
		HttpReqTask.getInstance().sendSmsCode(sms,
				new RequestCallback() {

					@Override
					public void onPreExecute() {
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onPostExeute(JSONObject result) 
					{											
						// The dialog is closed before decoding, so it goes away whatever the reply
						// holds.
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}
						
						WaitResponse data = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class, result);
						if(data != null  && data.getmHeader().RetCode == 0)
						{
							// Success also goes through onFailure, with code 0 and the server's
							// wait value as the message.
							failedCallback.onFailure(0, data.getWait());
						}	
						else
						{
							// Falls back to the ipay_network_error resource, read through the
							// app-wide context instead of the activity.
							String errMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
							
							if(data != null)
							{
								if(!TextUtils.isEmpty(data.getmHeader().ErrMsg))
								{
									errMsg = data.getmHeader().ErrMsg;	
								}
							}
							
							// -99 marks a rejected or undecodable reply from onPostExeute; onError
							// below reports -2.
							failedCallback.onFailure(-99, errMsg);
						}
					}
					
					@Override
					public void onError(JSONObject result) 
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}
						
						WaitResponse mData = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class, result);						
						String errMsg = "";
						try 
						{
							errMsg = mData.getmHeader().ErrMsg;
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						if(TextUtils.isEmpty(errMsg))
						{
							errMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
							if(mData != null)
							{
								mData.getmHeader().ErrMsg = errMsg;
							}
						}
						
						failedCallback.onFailure(-2, errMsg);
					}
					
					@Override
					public void dismissPD() {
						
					}
				});
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void requestVerifySmsCode(Activity activity,
			final FailureCallback failedCallback) 
	{		
		// Sends the userName and smsCode fields.
		VerifyPhoneSmsCodeReq pm = new VerifyPhoneSmsCodeReq(userName, smsCode);
		
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage("正在验证短信验证码...");
		loadingDialog.show();
		
		HttpReqTask.getInstance().verifyPhoneSmsCode(
				pm, new RequestCallback() {
					@Override
					public void onPreExecute() 
					{
						
					}

					@Override
					public void onPostExeute(JSONObject result) 
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}
						
						JsonLogResponse data = (JsonLogResponse) JsonLogResponse.decodeJson(JsonLogResponse.class, result);
						if (data != null && data.getmHeader().RetCode == 0)
						{
							// Success is code 0 with an empty message.
							failedCallback.onFailure(0, "");
						}
						else
						{
							String errMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
							
							if(data != null)
							{
								if(!TextUtils.isEmpty(data.getmHeader().ErrMsg))
								{
									errMsg = data.getmHeader().ErrMsg;	
								}
							}	
							failedCallback.onFailure(-99, errMsg);
						}
					}

					@Override
					public void onError(JSONObject result) 
					{
						JsonLogResponse mData = (JsonLogResponse) JsonLogResponse.decodeJson(JsonLogResponse.class, result);
						String errMsg = "";
						try 
						{
							errMsg = mData.getmHeader().ErrMsg;
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						if(TextUtils.isEmpty(errMsg))
						{
							errMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
							if(mData != null)
							{
								mData.getmHeader().ErrMsg = errMsg;
							}
						}
						// Reports -2, as in requestSmsCode, which tells onError results apart from
						// the -99 of onPostExeute.
						failedCallback.onFailure(-2, errMsg);
	
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}
					}
					
					@Override
					public void dismissPD() {
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}						
					}
				});
	}
	
	/**
	 * Toast输出
	 */
	private void showToast(Context context, String msg) {
		// Shows a centered short toast; only the login and registration failures use it, while the
		// SMS flows report solely through FailureCallback.
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();

	}
	
	/** 普通登录请求 */
	public static final int REQUEST_TYPE_NORMAL = 1;
	/** 证书登录请求 */
	public static final int REQUEST_TYPE_CREDENTIAL_SINGLE = 2;
	/** 注册请求 */
	public static final int REQUEST_TYPE_REGISTER = 3;
	
	/** 登录结果统一回调接口 */
	public interface ResultCallback {
		/**
		 * @param resultCode 登录结果
		 * @param userName 用户名
		 * @param userDC 用户凭证 
		 * @param token 登录令牌
		 * @param response 具体返回
		 */
		void onResult(int resultCode, String userName, String userDC, String token, Response response);
	}

	/** 短信请求结果回调接口 */
	public interface FailureCallback {
		/**
		 * Also called on success: 0 means success, -99 a rejected or undecodable reply, -2 a
		 * report through onError.
		 */
		void onFailure(int errorCode, String message);
	}	
	
}
