/*
 * Runs a two-step screen where the user types a six-digit payment password twice, then sends it to
 * the SDK to set a new password or change an existing one. A text watcher on the password field
 * reads each keystroke and posts state codes to a Handler. The Handler switches the screen between
 * the entry step and the confirm step, and enables or disables the submit button. Submit shows a
 * loading dialog and calls SDKMain with a SetPasswordCallback. That callback refreshes cached
 * account and cashier data on success, or shows an error dialog on failure.
 */
package com.fentenix.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AccountModifyPasswordActivity extends BaseActivity implements OnClickListener {
	/**
	 * Log tag used by SetPasswordCallback when it logs the response JSON and error messages.
	 */
	private final String tag = AccountModifyPasswordActivity.class.getSimpleName();

	/**
	 * Intent extra key whose value, SET_PASSWORD or MODIFY_PASSWORD, chooses the title text and
	 * the SDK call made on submit.
	 */
	public static final String PASSWORD_KEY = "MODIFY_KEY";
	public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
	public static final String SET_PASSWORD = "SET_PASSWORD";
	public static final String KEY_RiskControl = "KEY_RiskControl";

	/**
	 * Read from the KEY_RiskControl extra in initViews; when true, the first-step tip shows a
	 * longer message.
	 */
	private boolean riskControl = false;  //是否风控

	private TitleBarManageUI titleBar;
	private RelativeLayout backLayout;
	private TextView tipView;

	/**
	 * Step codes stored in MODIFY_STATE; they also serve as Handler message codes, so they must
	 * differ from the MSG_ values below.
	 */
	public final int MODIFY_STATE_NEW_PASSWORD_1 = 1;// 输入输入步骤
	public final int MODIFY_STATE_NEW_PASSWORD_2 = 2;// 确认步骤

	/**
	 * Handler message codes sharing one switch with the step codes 1 and 2; every value must stay
	 * unique or a message would run the wrong case.
	 */
	private final int MSG_SUBMIT_DISABLE = 1000;
	private final int MSG_SUBMIT_ENABLE = 2000;
	private final int MSG_SAVE_SUCCESS = 3000;
	private final int MSG_CLEAR_INPUT = 100;

	/**
	 * Holds 0 until the first Handler message sets it to 1; the text watcher and back() both
	 * branch on it.
	 */
	public int MODIFY_STATE = 0;// 密码修改state
	private Button submitButton;
	private PasswordEditText passwordEditText;

	/**
	 * Server return codes checked by the error dialog and the failure branch; the field names do
	 * not match their values, so compare by value.
	 */
	public final int RetCode_351 = 6411;// 原密码错误
	public final int RetCode_352 = 6400;// 含有连续右键或者连续递减字符
	public final int RetCode_2020 = 2020;// 查询用户信息失败，网络或者帐号问题
	public final int RetCode_2010 = 2010;// 解密失败
	public final int RetCode_other = 99999;// 其他错误
	public final int RetCode_0 = 0;

	/**
	 * Set only when the field reaches six characters in the matching step; firstPassword is the
	 * value sent to the SDK.
	 */
	private String firstPassword;// 修改步骤 第一次密码
	private String secondPassword;// 修改步骤 第二次密码
	
	private IPayLoadingDialog loadingDialog;
	
	private String modifyKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(this,
				"ipay_ui_modify_password_layout"));
		this.initViews();
		this.initListeners();
		// Queued rather than applied directly, so the first step's text and visibility are set
		// when the Handler runs.
		sendStateMessage(MODIFY_STATE_NEW_PASSWORD_1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils
				.getId(this, "title_bar_layout_back")) {// 返回
			back();
		}
	}

	/**
	 * Each call builds a new dialog and replaces the field, so only the latest dialog can be
	 * dismissed through dismissLoading.
	 */
	private void showLoading() {
		loadingDialog = new IPayLoadingDialog(this);
		loadingDialog.setMessage("正在保存设置...");
		loadingDialog.show();
	}

	/**
	 * Does nothing unless the dialog is showing; clearing the field lets a later showLoading start
	 * fresh.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	// 初始化页面
	private void initViews() {
		View view = findViewById(ResourceUtils.getId(this,
				"fentenix_ui_title_bar"));
		titleBar = new TitleBarManageUI(this, view);
		titleBar.setMasterTitle("修改支付密码");
		titleBar.setSubTitle("爱贝收银台");
		titleBar.setRightImageView(-1, View.GONE);// 设置右边图片不可见

		backLayout = (RelativeLayout) view.findViewById(ResourceUtils
				.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);

		tipView = (TextView) findViewById(ResourceUtils.getId(this, "tv_tip"));
		passwordEditText = (PasswordEditText) findViewById(ResourceUtils
				.getId(this, "passwordEditText"));
		
		// The extras are read once here; the submit listener reads the intent again for the same
		// key.
		Intent intent = getIntent();
		modifyKey = intent.getStringExtra(PASSWORD_KEY);
		riskControl = intent.getBooleanExtra(KEY_RiskControl, false);
		
		if (SET_PASSWORD.equals(modifyKey)) {
			titleBar.setMasterTitle("设置支付密码");
		}
		
		//点击输入密码
				passwordEditText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showSoftKeyBoard(passwordEditText);
						
					}
				});

		// A landscape mark of 0 makes the field unfocusable, so input arrives only through the
		// keyboard opened by the click listener above.
		if (MemoryUtils
				.getLandscapeMark(AccountModifyPasswordActivity.this) == 0) {// 竖屏下需要禁止密码输入框获得其焦点
			passwordEditText.setFocusable(false);
		}

		bindLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"ll_chechbox_bind"));
		bindCheckBox = (CheckedTextView) findViewById(ResourceUtils.getId(this,
				"chechbox_bind_account"));

		bindCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bindCheckBox.toggle();
			}
		});

		// The bind option stays hidden until the confirm step decides, from the open schema,
		// whether to show it.
		bindLayout.setVisibility(View.GONE);
	}

	// 初始化操作监听器
	private void initListeners() {
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Example: in step 1 the sixth digit stores "123456" and queues step 2; that case
				// sets the state to 2 before clearing the field, so the clear fires this watcher
				// again with length 0 in step 2 and queues MSG_SUBMIT_DISABLE.
				if (MODIFY_STATE == MODIFY_STATE_NEW_PASSWORD_1) {
					// 第一次输入完整
					if (s.length() == 6) {
						// 记住第一次输入
						firstPassword = s.toString();
						// 上一输入完整就显示第二次输入
						sendStateMessage(MODIFY_STATE_NEW_PASSWORD_2);
					}
				} else if (MODIFY_STATE == MODIFY_STATE_NEW_PASSWORD_2) {// 确认密码状态
					// Any length below six in the confirm step, including the clear when a step
					// begins, keeps submit disabled.
					if (s.length() < 6) {
						sendStateMessage(MSG_SUBMIT_DISABLE);

					} else if (s.length() == 6) {
						secondPassword = s.toString();
						boolean is = passwordsMatch(firstPassword,
								secondPassword);
						if (is) {// 通过，显示确认荧幕
							sendStateMessage(MSG_SUBMIT_ENABLE);
						} else {// 保留第一次密码，回到第一次输入
							// A mismatch queues step 1, which clears the field and hides submit;
							// the next six digits overwrite firstPassword.
							showTipDialog("提  示", "两次密码输入不一致，请重新输入",
									RetCode_other);
							sendStateMessage(MODIFY_STATE_NEW_PASSWORD_1);
						}
					}
				}
			}
		});
		submitButton = (Button) findViewById(ResourceUtils
				.getId(this, "btn_submit"));
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The key is read from the intent again, not from the modifyKey field, though both
				// come from the same extra.
				Intent intent = getIntent();
				String modifyKey = intent.getStringExtra(PASSWORD_KEY);//传入
				
				showLoading();
				final int bind;
				// bind is 1 only when the checkbox exists and is checked; it is 0 when the bind
				// layout stayed hidden and untouched.
				if(bindCheckBox == null || !bindCheckBox.isChecked()){
					bind = 0;
				}else{
					bind = 1;
				}
				// Setting sends only the new password; changing also sends the old one taken from
				// the OLD_PAY_PWD intent extra.
				if (SET_PASSWORD.equals(modifyKey)) {
					SDKMain.getInstance().setNewPassword(firstPassword,bind,new SetPasswordCallback());
					
				}else{
					String password = intent.getStringExtra("OLD_PAY_PWD");
					SDKMain.getInstance().setNewPasswordByModify(password,firstPassword,bind,new SetPasswordCallback());
				}
			}
		});
	}

	/**
	 * Queues the code on the Handler, so state changes made from the text watcher take effect on a
	 * later looper pass, not in the middle of the callback.
	 */
	private void sendStateMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Step cases change MODIFY_STATE; the MSG_ cases only change the title, the submit
			// button or the screen lifetime.
			switch (msg.what) {
			case MODIFY_STATE_NEW_PASSWORD_1:
				MODIFY_STATE = MODIFY_STATE_NEW_PASSWORD_1;
				// Clearing here also resets the field when back() or a mismatch returns to this
				// step.
				passwordEditText.setText("");
				if(riskControl){
					tipView.setText("您的爱贝币帐号已达到本月支付上线，设置支付密码，获得更大额度\n\n请设置爱贝支付密码，建议勿与银行卡取款密码相同");
				}else{
					tipView.setText("请设置爱贝支付密码，建议勿与银行卡取款密码相同");
				}
				
				submitButton.setVisibility(View.GONE);

				bindLayout.setVisibility(View.GONE);
				if (SET_PASSWORD.equals(modifyKey)) {
					titleBar.setMasterTitle("设置支付密码");
				}else{
					titleBar.setMasterTitle("修改支付密码");
				}
				
				break;
			// Hides the keyboard in portrait so the user can tap the field again to open it for
			// the second entry.
			case MODIFY_STATE_NEW_PASSWORD_2:
				// 非横屏
				if (MemoryUtils
						.getLandscapeMark(AccountModifyPasswordActivity.this) == 0) {
					closedSoftKeyBoard();
				}
				MODIFY_STATE = MODIFY_STATE_NEW_PASSWORD_2;
				passwordEditText.setText("");
				tipView.setText("请再次输入新密码");
				submitButton.setVisibility(View.VISIBLE);

				titleBar.setMasterTitle("确认支付密码");

				Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
				if (openSchema != null) {
					// The bind choice is shown only when the open schema exists and its Bind value
					// is 0 or 2; in every other case it is hidden.
					if ((openSchema.Bind == 0) ||
							(openSchema.Bind == 2)) {
						bindLayout.setVisibility(View.VISIBLE);

						
					} else {
						bindLayout.setVisibility(View.GONE);
					}
				} else {
					bindLayout.setVisibility(View.GONE);
				}
				break;
			case MSG_CLEAR_INPUT:
				passwordEditText.setText("");
				break;
			// The button is visible in the confirm step but stays disabled until both entries
			// match.
			case MSG_SUBMIT_DISABLE:
				titleBar.setMasterTitle("确认支付密码");
				submitButton.setEnabled(false);
				break;
			case MSG_SUBMIT_ENABLE:
				// 非横屏需要关闭键盘
				if (MemoryUtils
						.getLandscapeMark(AccountModifyPasswordActivity.this) == 0) {
					closedSoftKeyBoard();
				}
				titleBar.setMasterTitle("确认支付密码");
				submitButton.setEnabled(true);
				break;
			// Reached only from a successful response, after caches are updated; it hides the
			// keyboard and then finishes the activity.
			case MSG_SAVE_SUCCESS:
				// 非横屏需要关闭键盘
				if (MemoryUtils
						.getLandscapeMark(AccountModifyPasswordActivity.this) == 0) {
					closedSoftKeyBoard();
				}
				titleBar.setMasterTitle("确认支付密码");
				showToastAtCenter("保存成功");
				KeyBoardCancle();
				finish();
				break;
			}
		}
	};

	//取消键盘等待
	public void KeyBoardCancle() {
		// peekDecorView returns null if no window decor exists yet, so the keyboard is hidden only
		// once there is a window token.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Always asks before leaving, whatever the step; the title-bar back button goes through
		// back() instead.
		showCancleDialog("提  示", "您确定要放弃修改密码?", 1);
	}

	/**
	 * Returns false when either string is empty and otherwise compares by value; the watcher calls
	 * it only after setting both strings.
	 */
	private boolean passwordsMatch(String firstPsw, String secondPsw) {
		if ("".equals(firstPsw) || "".equals(secondPsw)) {
			return false;
		} else if (firstPsw.equals(secondPsw)) {
			return true;
		} else {
			return false;
		}
	}

	CheckedTextView bindCheckBox;

	LinearLayout bindLayout;

	/**
	 * In the confirm step, back returns to the first entry instead of leaving; only the first step
	 * offers to quit.
	 */
	public void back() {
		if (MODIFY_STATE == MODIFY_STATE_NEW_PASSWORD_1) {
			KeyBoardCancle();
			showCancleDialog("提  示", "您确定要放弃修改密码?", 0);
		} else if (MODIFY_STATE == MODIFY_STATE_NEW_PASSWORD_2) {
			sendStateMessage(MODIFY_STATE_NEW_PASSWORD_1);
		}
	}

	/**
	 * Shows a one-button message dialog; on confirm, codes 2020 and 2010 also finish the payment
	 * hub and report a payment result carrying the message, while other codes only close the
	 * dialog.
	 */
	@SuppressLint("InflateParams")
	private void showTipDialog(String title,final String message,final int retCode){
		CommonDialog.Builder builder = new CommonDialog.Builder(
				this);
		builder.setTitle(title);
		View contentView = LayoutInflater.from(this).inflate(
				ResourceUtils.getLayout(this,
						"ipay_ui_common_tip_layout"), null);
		TextView tv = (TextView) contentView
				.findViewById(ResourceUtils.getId(this,
						"tv_tip"));
		ImageView img = (ImageView) contentView
				.findViewById(ResourceUtils.getId(this,
						"image_tip"));
		img.setVisibility(View.GONE);

		tv.setText(message);
		builder.setContentView(contentView);
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (retCode == RetCode_2020
								|| retCode == RetCode_2010) {
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(3,"", message);
						}else if(retCode == RetCode_351
								|| retCode == RetCode_other){
							
						}
						
						dialog.dismiss();
					}
				});

		builder.show();
	}
	
	
	/**
	 * Empty or null title and message fall back to default texts; confirming closes the activity
	 * and cancelling only closes the dialog.
	 */
	public void showCancleDialog(String title, 
			String msg, int flag) {
		if (null == title || "".equals(title)) {
			title = "提  示";
		}

		if (null == msg || "".equals(msg)) {
			msg = "您确定要退出？";
		}

		CommonDialog.Builder builder = new CommonDialog.Builder(
				AccountModifyPasswordActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setMessageCenter(true);

		builder.setNegativeButton("取  消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.show();
	}
	
	/**
	 * Receives the SDK's reply to a set or modify request; every path through it dismisses the
	 * loading dialog first.
	 */
	class SetPasswordCallback implements RequestCallback{

		@Override
		public void onPreExecute() {
			
		}

		@Override
		public void onPostExeute(JSONObject json) {
			
			dismissLoading();
			
			Logger.debug(tag, "设置支付密码Json：" + json.toString());
			SetAccountInfoResp pwdReponse;
			// Decoding may give null, and that case is handled as a failure with retCode -1.
			pwdReponse = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, json);

			// Success needs a decoded response with header RetCode 0; each part of the payload is
			// applied only when present.
			if (pwdReponse != null && pwdReponse.getmHeader().RetCode == 0) {// 提交成功
				
				// 账户信息
				if (pwdReponse.userInfo != null) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(AccountModifyPasswordActivity.this, pwdReponse.userInfo);
				}

				if(pwdReponse.RechrTypeList!=null){
					Cashier.instance().nofityChargeTypeInfo(pwdReponse.RechrTypeList);
				}
				
				if(pwdReponse.order!=null) {
					Cashier.instance().notifyFeeInfo(pwdReponse.order);
					// PayWay 的填充
					Cashier.instance().notifyPayTypeInfo(pwdReponse.order);
				}
				
				Open_Schema open_Schema = pwdReponse.Open;
				if(open_Schema!=null){
					SDKMain.getInstance().updateOpenSchema(open_Schema);
				}
				sendStateMessage(MSG_SAVE_SUCCESS);

			} else {// 提交失败
				String errMsg = "";
				int retCode;
				// A null response gives retCode -1 and the network-error string, which still goes
				// through showTipDialog below.
				if (pwdReponse != null) {
					retCode = pwdReponse.getmHeader().RetCode;
				} else {
					retCode = -1;
				}
				if (pwdReponse != null
						&& !TextUtils.isEmpty(pwdReponse.getmHeader().ErrMsg)) {
					errMsg = pwdReponse.getmHeader().ErrMsg;
				} else {
					errMsg = ResourceUtils.getString(
							AccountModifyPasswordActivity.this,
							"ipay_network_unconnent");
				}
				
				Logger.error(tag, errMsg);
				
				// 账户信息
				if (pwdReponse != null && pwdReponse.userInfo != null) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(AccountModifyPasswordActivity.this, pwdReponse.userInfo);
				}
				
				// 判断界面
				if (retCode == RetCode_352) {// 设置密码含连续字符时，弹出界面
					// All three branches show the same dialog; the code only changes what pressing
					// its button does.
					showTipDialog("提  示", errMsg, retCode);
				} else if (retCode == RetCode_351) {// 修改密码时，旧密码错误时，弹出界面
					showTipDialog("提  示", errMsg, retCode);
				} else {
					showTipDialog("提  示", errMsg, retCode);
				}
			}
		}

		@Override
		public void onError(JSONObject json) {
			dismissLoading();
			String errMsg = "";
			// If reading ErrMsg throws, RetCode is never read and stays -1; an empty message falls
			// back to the network-error string.
			int retCode =-1;
			try {
				errMsg = json.getString("ErrMsg");
				retCode = json.getInt("RetCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(errMsg)) {
			} else {
				errMsg = ResourceUtils.getString(AccountModifyPasswordActivity.this, "ipay_network_unconnent");
			}
			// Error handling is handed to ErrorWrapper instead of showTipDialog, so the RetCode
			// checks in that dialog do not apply here.
			ErrorWrapper.init(AccountModifyPasswordActivity.this).onWrapper(retCode, errMsg);
		}

		@Override
		public void dismissPD() {
			// Lets the request layer close the loading dialog without a response arriving.
			dismissLoading();
		}
		
	}
}
