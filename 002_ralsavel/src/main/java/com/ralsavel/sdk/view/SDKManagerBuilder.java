/*
 * Singleton entry point a game uses to initialise the SDK, log in or register, pay, fetch user
 * data and control the floating icon. Login and register are AlertDialogs built on the caller's
 * activity. Their buttons and network callbacks post codes to a main-looper Handler, whose
 * DialogSwitchCallback hides or swaps the dialogs on the UI thread. Shared state sits in fields:
 * the current login, register and loading dialogs, the static activity and context set by iniSDK,
 * and the static codeTime and isLoginTimeOut. iniSDK must run before userLogin or logout, which
 * build a PreferenceStore from context.
 */
package com.ralsavel.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fentenix.sdk.main.FenteNix;
import com.fentenix_res.R;
import com.ralsavel.activity.SDKActivity;
import com.ralsavel.sdk.exception.LTCallbackListenerNullException;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.net.HttpClient;
import com.ralsavel.sdk.process.AutoLoginProcess;
import com.ralsavel.sdk.process.AvatarUploader;
import com.ralsavel.sdk.process.GameServerProcess;
import com.ralsavel.sdk.process.SmsSendProcess;
import com.ralsavel.sdk.process.UserInfoProcess;
import com.ralsavel.sdk.util.DecimalKeyListener;
import com.ralsavel.sdk.util.FloatWindowManager;
import com.ralsavel.sdk.util.PreferenceStore;
import com.ralsavel.sdk.util.UserSessionStore;

import java.util.List;

public class SDKManagerBuilder {
	private SDKManagerBuilder() { }
	
	/**
	 * volatile together with the double check in getManager ensures that threads racing on the
	 * first call share one fully built instance.
	 */
	private static volatile SDKManagerBuilder instance;

	public static SDKManagerBuilder getManager() {
		if (instance == null) {
			synchronized (SDKManagerBuilder.class) {
				if (instance == null) {
					instance = new SDKManagerBuilder();
				}
			}
		}
		return instance;
	}

	/* 初始化SDK */
	public boolean iniSDK(Activity activity, LTCallback listener) {
		SDKManagerBuilder.activity = activity;
		// Must be set before any PreferenceStore(context) call in userLogin or logout.
		context = activity.getApplicationContext();
		// Returns what HttpClient.init returns; the eventual result goes through
		// InitResultCallback, which runs FenteNix.init before telling listener.
		return HttpClient.getInstance().init(context, new InitResultCallback(this, activity, listener));
	}
	
	AlertDialog loginDlg, registerDlg;
	ProgressDialog loadingDlg;
	private Activity loadingActivity;
	/**
	 * Reuses the progress dialog while the activity is the same and builds a new one for a
	 * different activity, because a dialog belongs to the window of the context it was created
	 * with.
	 */
	final void loading(final Activity activity){
		if(loadingDlg == null || loadingActivity != activity){
			loadingDlg = new ProgressDialog(activity);
			loadingActivity = activity;
		}
		loadingDlg.show();
	}
	final void hideLoading(){
		// Posts to the main-looper handler instead of hiding directly, so network callbacks on
		// other threads can call it.
		handler.sendMessage(handler.obtainMessage(hideLoading));
	}
	public static Context context;
	/**
	 * These codes must match the cases in DialogSwitchCallback. RegisterResultCallback also sends
	 * the literal 4.
	 */
	private static final int loginSuccess = 0;
	private static final int hideLoading = 1;
	private static final int showRegister = 2;
	private static final int showLogin = 3;
	private static final int registerSuccess = 4;
	/**
	 * Bound to the main looper, so every dialog change that arrives as a message runs on the UI
	 * thread whatever thread sent it.
	 */
	Handler handler = new Handler(Looper.getMainLooper(), new DialogSwitchCallback(this));
	
	/** 
	 * 用户登录
	 * @param activity 当前activity
	 * @param callback 回调接口
	 * @throws LTCallbackListenerNullException 回调接口为空异常
	 */
	public void userLogin(Activity activity, LTCallback callback) throws LTCallbackListenerNullException {
		userLogin(activity, false, callback);
	}
	
	/**
	 * Time in ms of the last successful code send; checkCode counts 60 s from it. It is static, so
	 * the countdown continues if the register dialog is reopened.
	 */
	static long codeTime = 0;
	/**
	 * Set by a failed auto-login so that the next userLogin shows the dialog; a successful
	 * auto-login clears it.
	 */
	static boolean isLoginTimeOut = false;
	@SuppressWarnings("deprecation")
	final void userLogin(final Activity activity, boolean isLogout, final LTCallback callback) throws LTCallbackListenerNullException {
		// Callback is required: every login path reports through it.
		if(callback == null){
			throw new LTCallbackListenerNullException("\u767B\u5F55\u56de\u8C03\u51FD\u6570\u4E0D\u80FD\u4E3A\u7A7A");
		}
		
		// Auto-login runs only when all five hold: a stored user name, no logout flag, not called
		// as a logout, no earlier timeout, and remember enabled.
		if(!TextUtils.isEmpty(UserSessionStore.getInstance().getUserName2())
				&& !new PreferenceStore(context).getBoolean("userIsLogout") && !isLogout
				&& !isLoginTimeOut && UserSessionStore.getInstance().isRememberEnabled()){
			loading(activity);
			// On failure, AutoLoginResultCallback sets isLoginTimeOut and calls back here with
			// isLogout true. That way the retry cannot loop into auto-login again.
			AutoLoginProcess.createAutoLoginProcess(new AutoLoginResultCallback(this, activity, callback)).run();
			return;
		}
		
		// Content is set on the dialog's window after show, and the lookups below search that
		// layout.
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setView(activity.getLayoutInflater().inflate(R.layout.legacy_sdk_dialog_login, null));
		dlg.show();

		Window w = dlg.getWindow();
		w.setContentView(R.layout.legacy_sdk_dialog_login);
		
		ToggleButton tb = (ToggleButton) w.findViewById(R.id.arrow);
		EditText editText = (EditText) w.findViewById(R.id.userName);
		View view = w.findViewById(R.id.userName_layout);
		List<UserBaseInfo> userList = UserSessionStore.getInstance().getHistory();
		// The history dropdown appears only with more than one saved account; with one or none the
		// arrow button is hidden.
		if(userList != null && userList.size() > 1) {
			AutoCompletePopWindow popWindow = new AutoCompletePopWindow(activity, userList);
			popWindow.setItemClickListener(new HistoryItemClickListener(editText, popWindow));
			tb.setOnCheckedChangeListener(new HistoryToggleListener(popWindow, view));
			tb.setVisibility(View.VISIBLE);
		} else {
			tb.setVisibility(View.GONE);
		}
		dlg.setCanceledOnTouchOutside(false);
		loginDlg = dlg;
		Log.i("SDK", "\u521B\u5EFAloginDlg\uff0C\u5E76\u663E\u793A");
		
		dlg = loginDlg;
		Window window = dlg.getWindow();
		
		TextView forget_password =(TextView)window.findViewById(R.id.forget_password);
		TextView fast_register = (TextView)window.findViewById(R.id.fast_register);
		
		EditText editText2 = (EditText) window.findViewById(R.id.userName);
		EditText editText3 = (EditText) window.findViewById(R.id.passWord);
		
		// Both fields get a key listener built from KEY, the printable ASCII range from ! to ~
		// without the space.
		editText2.setKeyListener(DecimalKeyListener.fromString(KEY));
		editText3.setKeyListener(DecimalKeyListener.fromString(KEY));
		FloatWindowManager.disableTextSelection(editText3);
		// Prefills the last stored user name so a returning user only types the password.
		if(!TextUtils.isEmpty(UserSessionStore.getInstance().getUserName2()))
			editText2.setText(UserSessionStore.getInstance().getUserName2());
		
		forget_password.setOnClickListener(new ForgetPasswordClickListener(this, activity));
		fast_register.setOnClickListener(new FastRegisterClickListener(this, activity, callback));
	
		(window.findViewById(R.id.login)).setOnClickListener(new LoginClickListener(this, editText2, editText3, activity, callback));
	}
	
	/** 注册回调函数*/
	final void register(final Activity activity,final LTCallback callback) throws LTCallbackListenerNullException {
		// Same callback precondition as userLogin; the callback is handed on to the login dialog
		// if the user goes back.
		if(callback == null){
			throw new LTCallbackListenerNullException("\u767B\u5F55\u56de\u8C03\u51FD\u6570\u4E0D\u80FD\u4E3A\u7A7A");
		}
		
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setView(activity.getLayoutInflater().inflate(R.layout.legacy_sdk_dialog_register, null));
		dlg.show();
		
		Window w = dlg.getWindow();
		w.setContentView(R.layout.legacy_sdk_dialog_register);
		
		TextView display_user = (TextView)w.findViewById(R.id.action_bar_tittle);
		display_user.setText("\u6CE8\u518C\u6E38\u620F\u4E2D\u5FC3");

		// The text is 11 characters, 5 from the first part and 6 from the second. Indices 6 to 9
		// take the colour, and SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at index 10.
		SpannableStringBuilder style=new SpannableStringBuilder("\u6CE8\u518C\u5373\u540C\u610F"+"\u300A\u670D\u52A1\u6761\u6B3E\u300B");   
		style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.sdk_green_light)), 
				6, 10,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
		TextView rigestClause = (TextView) w.findViewById(R.id.user_Agreement);
		rigestClause.setText(style);
		
		dlg.setCanceledOnTouchOutside(false);
		registerDlg = dlg;
		Log.i("SDK", "\u521B\u5EFA\u6CE8\u518CDlg\u5E76\u663E\u793A");
		
		Window window = registerDlg.getWindow();
		TextView back_log_in_tx =(TextView)window.findViewById(R.id.back_login);
		TextView register = (TextView)window.findViewById(R.id.register);
		TextView verificationCode = (TextView)window.findViewById(R.id.send_verification_code);
		TextView rigestClause0 = (TextView) window.findViewById(R.id.user_Agreement);
		
		final EditText userName = (EditText) window.findViewById(R.id.userName);
		final EditText password = (EditText) window.findViewById(R.id.passWord);
		final EditText code = (EditText) window.findViewById(R.id.verification_code);
		
		// Runs as the dialog opens, so a countdown still running from an earlier send keeps the
		// button disabled.
		checkCode(verificationCode);
		userName.setKeyListener(DecimalKeyListener.fromString(KEY));
		password.setKeyListener(DecimalKeyListener.fromString(KEY));
		FloatWindowManager.disableTextSelection(password);
		rigestClause0.setOnClickListener(new TermsClickListener(this, activity));
		back_log_in_tx.setOnClickListener(new BackToLoginClickListener(this, activity, callback));
	
		//注册
		register.setOnClickListener(new RegisterClickListener(this, userName, password, code, activity, callback));
	
		//获取验证码
		verificationCode.setOnClickListener(new SendCodeClickListener(this, userName, activity, verificationCode));

	}
	
	/**
	 * Every printable ASCII character from ! to ~; space and non-ASCII characters are absent.
	 */
	private static final String KEY = "!\"#$%&'()*+,-./0123456789:;<=>?@" +
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	
	public static Activity activity;
	
	/**
	 * Uses the looper of the thread that creates the singleton; each message reruns checkCode on
	 * the TextView in msg.obj.
	 */
	private Handler codeHandler = new Handler(new CodeCountdownCallback(this));
	
	/**
	 * Shows remaining seconds while fewer than 60 000 ms have passed since codeTime. For example,
	 * 15 400 ms gives 60 - 15 = 45, shows "45s" and reposts itself 1 s later. When codeTime is 0,
	 * the gap is huge and the button starts enabled.
	 */
	final void checkCode(final TextView textView) {
		long newTime = System.currentTimeMillis();
		if(newTime - codeTime < 1000 * 60){
			textView.setEnabled(false);
			textView.setBackgroundResource(R.drawable.sdk_btn_bg_gray);
			textView.setText((60 - (newTime - codeTime) / 1000) + "s");
			codeHandler.sendMessageDelayed(codeHandler.obtainMessage(0, textView) , 1000);
		}else {
			textView.setText("\u83B7\u53D6\u9A8C\u8BC1\u7801");
			textView.setEnabled(true);
			textView.setBackgroundResource(R.drawable.sdk_green_button);
		}
	}
	
	/** 
	 * 支付 
	 * @param activity 当前activity
	 * @param orderId 本次交易订单id
	 * @param productName 商品名称
	 * @param productDesc 商品描述
	 * @param productUnit 商品单价（元）
	 * @param userName 用户名
	 * @param zoneId 服务器分区id
	 * @param extraCode 额外字符串
	 * @param callback 支付结果回调接口
	 */
	public void startPay(final Activity activity, final String orderId, String productName,
						 String productDesc, final double productUnit, 
						 String userName, String zoneId, String extraCode, LTCallback callback) {
		// Loading is shown before the pay process runs; SDKManagerBuilder$12 hides it when the
		// result arrives.
		loading(activity);
		AutoLoginProcess.createPayProcess(activity, orderId, productName, productDesc, productUnit, userName, zoneId, extraCode, new SDKManagerBuilder$12(this, callback)).run();
	}
	
	/** 
	 * 启动游戏中心 
	 * @param activity 当前activity
	 * @param uri 中心URI
	 */
	public void openWebView(Activity activity, String uri) {
		// Any exception while starting SDKActivity is caught, so the call returns silently.
		try {
			Intent intent = new Intent(activity.getApplicationContext(), SDKActivity.class);
			intent.putExtra("uri", uri);
			activity.startActivity(intent);			
		} catch (Exception e) {}
	}
	
	/** 
	 * 初始化浮标
	 * @param activity 当前activity
	 * @param default_left 浮标位置：true 左侧 false 右侧
	 */
	public boolean initializeFloatWindow(Activity activity, boolean default_left) {
		return FloatWindowManager.getInstance().start(activity, default_left);
	}
	/**
	 * 销毁浮标
	 * @return true 销毁成功 false 销毁失败
	 */
	public boolean destroyFloatWindow() {
		return FloatWindowManager.getInstance().stop();
	}
	/**
	 * 开关浮标
	 */
	public void toggleFloatWindow() {
		FloatWindowManager.getInstance().toggleFloatView();
	}
	/**
	 * 显示浮标
	 */
	public void showFloatWindow() {
		FloatWindowManager.getInstance().addFloatView();
	}
	/**
	 * 隐藏浮标
	 */
	public void hideFloatWindow() {
		FloatWindowManager.getInstance().removeFloatView();
	}
	/**
	 * 浮标是否显示
	 * @return true 显示 false 隐藏或销毁
	 */
	public boolean isShowFloatWindow() {
		return FloatWindowManager.getInstance().isAdded();
	}
	
	/**
	 * 获取用户信息
	 * @param cpId
	 * @param tp
	 * @param callback
	 */
	public void getUserInfo(String cpId, String tp, LTCallback callback) {
		new UserInfoProcess(cpId, tp, callback).run();
	}
	/**
	 * 提交游戏服务器信息
	 * @param cpId
	 * @param serverId
	 * @param serverName
	 * @param callback
	 */
	public void submitZoneInfo(String cpId, String serverId, String serverName, LTCallback callback) {
		new GameServerProcess(cpId, serverId, serverName, callback).run();
	}
	/**
	 * 修改头像
	 * @param bitmap
	 * @param lTCallback
	 */
	public void updateAvatar(Bitmap bitmap, LTCallback lTCallback) {
		new AvatarUploader(bitmap, lTCallback).run();
	}
	/** 退出登录 */
	public void logout() {
		UserSessionStore.getInstance();
		// Sets the flag userLogin checks, so the next login shows the dialog instead of
		// auto-login.
		new PreferenceStore(SDKManagerBuilder.context).putBoolean("userIsLogout", true);
		// The floating icon is removed on logout.
		destroyFloatWindow();
	}

	/**
	 * Drives the one-second countdown; msg.obj is the TextView that checkCode passed along.
	 */
	static class CodeCountdownCallback implements Handler.Callback {
		private SDKManagerBuilder builder;

		CodeCountdownCallback(SDKManagerBuilder builder) {
			this.builder = builder;
		}

		@Override
		public boolean handleMessage(Message msg) {
			builder.checkCode((TextView) msg.obj);
			return false;
		}
	}

	/**
	 * Codes 0 and 4 hide loadingDlg plus the login or register dialog, so those dialogs must
	 * already exist. Code 1 hides only loading. Codes 2 and 3 hide one dialog and open the other.
	 */
	static class DialogSwitchCallback implements Handler.Callback {
		private SDKManagerBuilder builder;

		DialogSwitchCallback(SDKManagerBuilder builder) {
			this.builder = builder;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					builder.loadingDlg.hide();
					builder.loginDlg.hide();
					break;
				case 1:
					builder.loadingDlg.hide();
					break;
				case 2:
					try {
						// HandlerVO carries the activity and callback of the dialog being left, so
						// the new dialog reports to the same game callback.
						HandlerVO obj = (HandlerVO) msg.obj;
						builder.loginDlg.hide();
						builder.register(obj.activity, obj.callback);
					} catch (LTCallbackListenerNullException ignored) { }
					break;
				case 3:
					try {
						HandlerVO obj = (HandlerVO) msg.obj;
						builder.registerDlg.hide();
						builder.userLogin(obj.activity, obj.callback);
					} catch (LTCallbackListenerNullException ignored) { }
					break;
				case 4:
					builder.registerDlg.hide();
					builder.loadingDlg.hide();
					break;
				default:
					break;
			}
			return false;
		}
	}

	static class InitResultCallback implements LTCallback {
		private final Activity activity;
		private final LTCallback callback;

		InitResultCallback(SDKManagerBuilder builder, Activity activity, LTCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void callback(int errorCode, String errorInfo) {
			// FenteNix.init runs on every init result, success or failure, before the listener is
			// told.
			FenteNix.init(activity, 1, "YOUR_FENTENIX_APP_ID");
			if(callback != null){
				callback.callback(errorCode, errorInfo);
			}
		}
	}

	static class AutoLoginResultCallback implements LTCallback {
		private SDKManagerBuilder builder;

		private final Activity activity;
		private final LTCallback callback;

		AutoLoginResultCallback(SDKManagerBuilder builder, Activity activity, LTCallback callback) {
			this.builder = builder;

			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void callback(int errorCode, String errorInfo) {
			builder.hideLoading();
			// Code 1 is success; on any other code the login dialog is reopened before the game
			// callback hears the result. The callback is called in both branches.
			if(errorCode == 1){
				SDKManagerBuilder.isLoginTimeOut = false;
			}else {
				SDKManagerBuilder.isLoginTimeOut = true;
				try {
					builder.userLogin(activity, true, callback);
				} catch (LTCallbackListenerNullException ignored) { }
			}
			callback.callback(errorCode, errorInfo);
		}
	}

	static class HistoryItemClickListener
		implements AdapterView.OnItemClickListener
	{
		private final EditText editText;
		private final AutoCompletePopWindow popWindow;

		HistoryItemClickListener(EditText paramEditText, AutoCompletePopWindow paramAutoCompletePopWindow)
		{
			this.editText = paramEditText; this.popWindow = paramAutoCompletePopWindow;
		}

		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
		{
			// Fills the name field, puts the cursor at its end and stores the chosen account's
			// name, token and password length in the session. Integer.parseInt throws
			// NumberFormatException if the stored length is not a number.
			UserBaseInfo localUserBaseInfo = (UserBaseInfo)((Adapter)paramAdapterView.getAdapter()).getItem(paramInt);
			this.editText.setText(localUserBaseInfo.getUserName());
			this.editText.setSelection(localUserBaseInfo.getUserName().length());
			UserSessionStore.getInstance().setUserName(localUserBaseInfo.getUserName());
			UserSessionStore.getInstance().setToken(localUserBaseInfo.getToken());
			UserSessionStore.getInstance().setPassWordLength2(Integer.parseInt(localUserBaseInfo.getPassWordLength()));
			this.popWindow.dismiss();
		}
	}

	static class HistoryToggleListener
		implements CompoundButton.OnCheckedChangeListener
	{
		private final AutoCompletePopWindow window;
		private final View anchorView;

		HistoryToggleListener(AutoCompletePopWindow paramAutoCompletePopWindow, View paramView)
		{
			this.window = paramAutoCompletePopWindow; this.anchorView = paramView;
		}

		public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
		{
			if (paramBoolean)
			{
				// The popup matches the anchor's width and drops below it; unchecking the arrow
				// dismisses it.
				this.window.setWidth(this.anchorView.getWidth());
				this.window.showAsDropDown(this.anchorView);
			}
			else {
				this.window.dismiss();
			}
		}
	}

	/**
	 * Carries the activity and callback through Message.obj for codes 2 and 3; the builder
	 * argument is not kept.
	 */
	static class HandlerVO
	{
		Activity activity;
		LTCallback callback;

		public HandlerVO(SDKManagerBuilder builder, Activity activity, LTCallback callback)
		{
			this.activity = activity; this.callback = callback;
		}
	}

	static class FastRegisterClickListener
		implements View.OnClickListener
	{
		private SDKManagerBuilder builder;
		private final LTCallback callback;
		private final Activity activity;

		FastRegisterClickListener(SDKManagerBuilder builder, Activity paramActivity, LTCallback paramLTCallback)
		{
			this.builder = builder; this.activity = paramActivity; this.callback = paramLTCallback;
		}

		public void onClick(View paramView)
		{
			// Posts code 2 instead of swapping dialogs here, so the login dialog is hidden and
			// register opened on the main looper.
			this.builder.handler.sendMessage(this.builder.handler.obtainMessage(2, new HandlerVO(this.builder,this.activity, this.callback)));
		}
	}

	static class BackToLoginClickListener
		implements View.OnClickListener
	{
		private SDKManagerBuilder builder;
		private final LTCallback callback;
		private final Activity activity;

		BackToLoginClickListener(SDKManagerBuilder builder, Activity paramActivity, LTCallback paramLTCallback)
		{
			this.builder = builder; this.activity = paramActivity; this.callback = paramLTCallback;
		}

		public void onClick(View paramView)
		{
			// Same as the handler post in FastRegisterClickListener, but with message code 3.
			this.builder.handler.sendMessage(this.builder.handler.obtainMessage(3, new HandlerVO(this.builder,this.activity, this.callback)));
		}
	}

	static class ForgetPasswordClickListener
		implements View.OnClickListener
	{
		private SDKManagerBuilder builder;
		private final Activity activity;

		ForgetPasswordClickListener(SDKManagerBuilder builder, Activity paramActivity)
		{
			this.builder = builder; this.activity = paramActivity;
		}

		public void onClick(View paramView)
		{
			// Relative page path; openWebView passes it to SDKActivity as the uri extra.
			this.builder.openWebView(this.activity, "/forget.html");
		}
	}

	static class TermsClickListener
		implements View.OnClickListener
	{
		private final Activity activity;

		TermsClickListener(SDKManagerBuilder builder, Activity paramActivity)
		{
			this.activity = paramActivity;
		}

		public void onClick(View paramView)
		{
			// Reaches the builder through getManager, since no builder reference is stored.
			SDKManagerBuilder.getManager().openWebView(this.activity, "/terms.html");
		}
	}

	static class LoginClickListener
		implements View.OnClickListener
	{
		SDKManagerBuilder builder;
		private final EditText accountField;
		private final EditText passwordField;
		private final Activity activity;
		private final LTCallback callback;

		LoginClickListener(SDKManagerBuilder builder, EditText paramEditText1,
				EditText paramEditText2, Activity paramActivity,
				LTCallback paramLTCallback) {
			this.builder = builder;
			this.accountField = paramEditText1;
			this.passwordField = paramEditText2;
			this.activity = paramActivity;
			this.callback = paramLTCallback;
		}

		public void onClick(View arg0) {
			String str1 = this.accountField.getText().toString();
			String str2 = this.passwordField.getText().toString();

			Activity localActivity = this.activity;
			int flag;
			// Checks run in order: empty fields, account format, then password; the first failure
			// shows a toast and returns before loading appears.
			if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
				// the account may be either a phone number or an e-mail address
				if (!FloatWindowManager.isValidPhone(str1) && !FloatWindowManager.isValidEmail(str1)) {
					Toast.makeText(localActivity, "\u624b\u673a\u53f7\u7801/\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef", 0).show();
					flag = 0;
				} else if (!FloatWindowManager.isValidPassword(str2)) {
					Toast.makeText(localActivity, "\u5bc6\u7801\u957f\u5ea6\u4e3a6-20\u4e2a\u5b57\u7b26", 0).show();
					flag = 0;
				} else {
					flag = 1;
				}
			} else {
				Toast.makeText(localActivity, "\u8d26\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 0).show();
				flag = 0;
			}
			if (flag == 0)
				return;
			this.builder.loading(this.activity);
			// The sign-in process is built and run right here on the click, with the result passed
			// through LoginResultCallback.
			AutoLoginProcess.createSignInProcess(str1, str2,
					new LoginResultCallback(this, this.activity,
							this.callback)).run();
		}
	}

	static class LoginResultCallback
		implements LTCallback
	{
		private LoginClickListener outer;
		private final Activity activity;
		private final LTCallback callback;

		LoginResultCallback(LoginClickListener paramOuter, Activity paramActivity, LTCallback paramLTCallback)
		{
			this.outer = paramOuter; this.activity = paramActivity; this.callback = paramLTCallback;
		}

		@Override
		public void callback(int paramInt, String paramString)
		{
			// Success posts code 0 to hide both loading and login; failure hides only loading, so
			// the user can retry in the open dialog. The game callback gets every result.
			if (paramInt == 1)
				this.outer.builder.handler.sendMessage(this.outer.builder.handler.obtainMessage(0, this.activity));
			else
				this.outer.builder.hideLoading();
			this.callback.callback(paramInt, paramString);
		}
	}

	static class RegisterClickListener implements View.OnClickListener {
		SDKManagerBuilder builder;

		private final EditText userName, password, code;
		private final Activity activity;
		private final LTCallback callback;

		RegisterClickListener(SDKManagerBuilder builder, EditText userName, EditText password, EditText code, Activity activity, LTCallback callback) {
			this.builder = builder;

			this.userName = userName;
			this.password = password;
			this.code = code;

			this.activity = activity;
			this.callback = callback;
		}
		
		@Override
		public void onClick(View arg0) {
			final String userNameStr = userName.getText().toString();
			final String passwordStr = password.getText().toString();
			final String codeStr = code.getText().toString();
			boolean flag = true;
			Activity activity = this.activity;
			// Checks run in order: empty fields, phone format, then password. Registration
			// requires a phone number and a verification code.
			if(TextUtils.isEmpty(userNameStr) || TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(codeStr)){
				Toast.makeText(activity, "\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u8D26\u53F7\u3001\u5BC6\u7801\u3001\u9A8C\u8BC1\u7801", Toast.LENGTH_SHORT).show();
				flag = false;
			}else if (!FloatWindowManager.isValidPhone(userNameStr)){
				Toast.makeText(activity, "\u624B\u673A\u53F7\u7801\u683C\u5F0F\u9519\u8BEF", Toast.LENGTH_SHORT).show();
				flag = false;
			}else if(!FloatWindowManager.isValidPassword(passwordStr)){
				Toast.makeText(activity, "\u5BC6\u7801\u957F\u5EA6\u4E3A6-20\u4E2A\u5B57\u7B26", Toast.LENGTH_SHORT).show();
				flag = false;
			}
			if(flag == false){
				return;
			}
			
			builder.loading(this.activity);
			AutoLoginProcess.createRegisterProcess(userNameStr, passwordStr, codeStr, new RegisterResultCallback(this, this.activity, callback)).run();
		}
	}

	static class RegisterResultCallback implements LTCallback {
		private RegisterClickListener clickListener;

		private final Activity activity;
		private final LTCallback callback;

		RegisterResultCallback(RegisterClickListener clickListener, Activity activity, LTCallback callback) {
			this.clickListener = clickListener;

			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void callback(int errorCode, String errorInfo) {
			if (errorCode == 1) {
				// Success posts code 4 to hide register and loading; the login dialog hidden when
				// register opened stays hidden. Failure hides only loading.
				clickListener.builder.handler.sendMessage(clickListener.builder.handler.obtainMessage(4, activity));
			} else {
				clickListener.builder.hideLoading();
			}
			callback.callback(errorCode, errorInfo);
		}
	}

	static class SendCodeClickListener implements View.OnClickListener {		
		SDKManagerBuilder builder;

		private final EditText userName;
		private final Activity activity;
		private final TextView verificationCode;

		SendCodeClickListener(SDKManagerBuilder builder, EditText userName, Activity activity, TextView verificationCode) {
			this.builder = builder;

			this.userName = userName;
			this.activity = activity;
			this.verificationCode = verificationCode;
		}
		
		@Override
		public void onClick(View view) {

			final String userNameStr = userName.getText().toString();
			Activity activity = this.activity;
			// The phone number must be valid before loading appears; otherwise no request is sent.
			if (!FloatWindowManager.isValidPhone(userNameStr)){
				Toast.makeText(activity, "\u624B\u673A\u53F7\u7801\u683C\u5F0F\u4E0D\u6B63\u786E", Toast.LENGTH_SHORT).show();
				return;
			}
			builder.loading(activity);
			new SmsSendProcess(userNameStr, new SendCodeResultCallback(this, verificationCode, activity)).run();
		}
	}

	static class SendCodeResultCallback implements LTCallback {
		private SendCodeClickListener clickListener;

		private final TextView verificationCode;
		private final Activity activity;

		SendCodeResultCallback(SendCodeClickListener clickListener, TextView verificationCode, Activity activity) {
			this.clickListener = clickListener;

			this.verificationCode = verificationCode;
			this.activity = activity;
		}

		@Override
		public void callback(int errorCode, String errorInfo) {
			clickListener.builder.hideLoading();
			// Only a successful send stamps codeTime and starts the 60-second countdown; errorInfo
			// is shown as a toast either way.
			if(errorCode == 1){
				SDKManagerBuilder.codeTime = System.currentTimeMillis();
				clickListener.builder.checkCode(verificationCode);
			}
			Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
