/*
 * Walks the user through choosing a six-digit payment password, entered twice, and submitting it.
 * Typing drives the flow: the text watcher checks currentStep and posts a step number to the
 * handler. The handler then resets or reveals the field, tip, submit button and bind checkbox, and
 * records the new step. The submit button sends the entry with a bind flag through SDKMain, and
 * SetPayPwdLitener handles the reply by closing the loading dialog and either finishing the screen
 * or calling showResultDialog. Back presses and the title-bar back area step back through the same
 * states instead of always closing.
 */
package com.fentenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 小额密码设置
 */
public class AccountSmallAmountPasswordActivity extends BaseActivity implements OnClickListener{
	final String logTag = AccountSmallAmountPasswordActivity.class.getSimpleName();
	/**需要处理是否登录**/
	private boolean hasUserName = false;
	
	/**password Input**/
	private PasswordEditText passwordInput;
	private TextView passwordTipView;
	private Button submitButton;
	/**title bar**/
	private TitleBarManageUI titleBarManager;
	private RelativeLayout backLayout;
	/**当前设置密码的步骤**/
	private final int stateNew = 0,stateConfirm = 1, stateSet = 2 ,stateOther = 3;
	/**
	 * Read by the text watcher and both back handlers but written only by the handler, so a step
	 * change takes effect once the posted message is processed.
	 */
	private int currentStep = stateNew;
	
	/**
	 * Compared with the server's RetCode in SetPayPwdLitener; for 2020 and 2010, dismissing the
	 * result dialog also closes the cashier and reports a pay result.
	 */
	public final int RetCode_351 = 6411, RetCode_352 = 6400 , RetCode_2020 = 2020 ,
			RetCode_2010 = 2010, RetCode_other = 99999 , RetCode_0 = 0;
	
	//第一次输入的支付密码
	private String firstPassword;
	//第二次输入的支付密码
	private String secondPassword;
	//判断 是否通过支付成功后跳转过来的
	private boolean isPaySuccess;
	/**
	 * Defaults to 3 when the intent has no value. With 3, the title-bar arrow is hidden on the
	 * first step unless isWindControl is set, and back from the ready-to-submit step restarts
	 * entry instead of closing.
	 */
	private int leadRegFlag;
	//风控
	private boolean isWindControl;
	private TextView titleTextView;
	public static final int CODE_SET_PAY_PWD = 100;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Clearing the field below fires the watcher again, but at stateNew with length 0
			// nothing else is posted.
			case stateNew://新输入
				currentStep = stateNew;
				passwordInput.setText("");
				passwordTipView.setText("请设置星付支付密码，建议勿与银行卡取款密码相同");
				submitButton.setVisibility(View.GONE);
				bindLayout.setVisibility(View.GONE);
				firstPassword = "";
				secondPassword = "";
				titleTextView.setText("设置密码");
				if(isWindControl){
					findViewById(ResourceUtils.getId(AccountSmallAmountPasswordActivity.this, "iv_left_button_back")).setVisibility(View.VISIBLE);
				}else{					
					if(leadRegFlag == 3){
						findViewById(ResourceUtils.getId(AccountSmallAmountPasswordActivity.this, "iv_left_button_back")).setVisibility(View.GONE);
					}else{					
                        findViewById(ResourceUtils.getId(AccountSmallAmountPasswordActivity.this, "iv_left_button_back")).setVisibility(View.VISIBLE);
					}
				}
				break;
			case stateConfirm://二次输入
				// The keyboard is closed only when getOrientation returns 0; other values leave it
				// open.
				if(MemoryUtils.getOrientation(AccountSmallAmountPasswordActivity.this) == 0){
					closedSoftKeyBoard();
				}
				// currentStep is updated before the field is cleared, so the watcher sees an empty
				// confirm entry and ignores it. Coming from stateSet, clearing first would make
				// the watcher post stateConfirm again.
				currentStep = stateConfirm;
				submitButton.setVisibility(View.VISIBLE);
				// 设置设置密码二次输入按钮
				submitButton.setEnabled(false);
				passwordInput.setText("");
				passwordTipView.setText("请再次输入密码");
				secondPassword = "";
				titleTextView.setText("确认密码");
				findViewById(ResourceUtils.getId(AccountSmallAmountPasswordActivity.this, "iv_left_button_back")).setVisibility(View.VISIBLE);
				Open_Schema sc = SDKMain.getInstance().getOpenSchema();
               // The bind checkbox is offered only when an open schema exists and its Bind value
               // is 0 or 2.
               if (sc != null && (sc.Bind == 0 || sc.Bind == 2)) {
                   bindLayout.setVisibility(View.VISIBLE);
               } else {
                   bindLayout.setVisibility(View.GONE);
               }
				break;
			case stateSet://设置
				if(MemoryUtils.getOrientation(AccountSmallAmountPasswordActivity.this) == 0){
					closedSoftKeyBoard();
				}
				// The field is not cleared here, so the six matching digits remain for the submit
				// button to read.
				currentStep = stateSet;
				titleTextView.setText("确认密码");
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setEnabled(true);
				break;
			// Toasts success and leaves through onBackPressed. What that does still depends on
			// currentStep, which this case leaves unchanged.
			case stateOther:
				titleTextView.setText("确认密码");
				Toast.makeText(AccountSmallAmountPasswordActivity.this, "恭喜，密码设置成功",
						Toast.LENGTH_LONG).show();
				closedSoftKeyBoard();
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(this, "ipay_ui_small_password_layout"));
		// hasUserName reflects whether SDKMain currently holds a non-empty user name.
		if(TextUtils.isEmpty(SDKMain.getInstance().getUserName())){//未登录
			hasUserName = false;
			Logger.debug(logTag, " ---userName: 空");
		}else{//有用户
			hasUserName = true;
			Logger.debug(logTag, " ---userName: " + SDKMain.getInstance().getUserName());
		}
		// isPaySuccess and isWindControl default to false when the intent lacks them.
		isPaySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
		leadRegFlag = getIntent().getIntExtra("leadRegFlag", 3);
		isWindControl = getIntent().getBooleanExtra("isWindControl", false);
		
		// Must run before any step message is posted, because the handler writes to titleTextView
		// and to views found in initViews.
		initTitleBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Mirrors onBackPressed, except that the closing branches call finish() directly rather
		// than super.onBackPressed().
		if (v.getId() == ResourceUtils.getId(this,"title_bar_layout_back")) {
			//支付成功,支付密码流程强制设置密码
			if (isPaySuccess&&currentStep == stateNew) {
				Toast.makeText(this, "为了您的账户安全，请设置支付密码", Toast.LENGTH_LONG).show();
			}else{
				if(currentStep == stateNew){
					finish();
				}else if(currentStep == stateConfirm){
					sendStepMessage(stateNew);
				}else if(currentStep == stateSet){
					// With leadRegFlag 3, back from the ready-to-submit step restarts at the first
					// entry instead of closing.
					if(leadRegFlag == 3){
						sendStepMessage(stateNew);
					}else{						
						finish();
					}
				}else{
					finish();
				}
			}
		}

	} 

	@Override
	public void onBackPressed() {
		//支付成功,支付密码流程强制设置密码
		if (isPaySuccess&&currentStep == stateNew) {
			Toast.makeText(this, "为了您的账户安全，请设置支付密码", Toast.LENGTH_LONG).show();
		}else{
			if(currentStep == stateNew){
				finish();
			}else if(currentStep == stateConfirm){
				sendStepMessage(stateNew);
			}else if(currentStep == stateSet){
				if(leadRegFlag == 3){
					sendStepMessage(stateNew);
				}else{						
					super.onBackPressed();
				}
			}else{
				super.onBackPressed();
			}
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		View titleBar = findViewById(ResourceUtils.getId(this,"fentenix_ui_title_bar"));
		titleTextView = (TextView) findViewById(ResourceUtils.getId(this,"tv_left_title_master"));
		titleBarManager = new TitleBarManageUI(this, titleBar);
		titleBarManager.setMasterTitle("设置密码");
		titleBarManager.setSubTitle("星付收银台");
		titleBarManager.setRightImageView(-1, View.GONE);
		backLayout = (RelativeLayout) titleBar.findViewById(ResourceUtils.getId(
				AccountSmallAmountPasswordActivity.this,
				"title_bar_layout_back"));
		backLayout.setOnClickListener(this);
	}

	/**
	 * 初始化 view
	 */
	private void initViews() {
		if(isWindControl){
			findViewById(ResourceUtils.getId(this, "iv_left_button_back")).setVisibility(View.VISIBLE);
		}else{			
			if(leadRegFlag == 3){
				findViewById(ResourceUtils.getId(this, "iv_left_button_back")).setVisibility(View.GONE);
			}else{					
				findViewById(ResourceUtils.getId(this, "iv_left_button_back")).setVisibility(View.VISIBLE);
			}
		}
		
		//密码提示
		passwordTipView = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_password_tip"));
		passwordTipView.setText("请设置星付支付密码，建议勿与银行卡取款密码相同");
		//支付密码密文输入框
		passwordInput = (PasswordEditText) findViewById(ResourceUtils.getId(
				AccountSmallAmountPasswordActivity.this, "passwordEditText"));
		// Each entry completes at exactly six characters. For example, 123456 at stateNew stores
		// firstPassword and posts stateConfirm; a second 123456 then posts stateSet, while 123457
		// toasts and restarts at stateNew.
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//新输入
				if(currentStep == stateNew){
					if(s.length() == 6){
						firstPassword = s.toString();
						sendStepMessage(stateConfirm);
					}
				}else if(currentStep == stateConfirm){//二次确认
					if(s.length() == 6){
						secondPassword = s.toString();
						if(isPasswordMatch(firstPassword, secondPassword)){
							sendStepMessage(stateSet);
						}else{
							 showToastAtCenter("两次密码输入不一致，请重新输入");
							sendStepMessage(stateNew);
						}
					}
				}else if(currentStep == stateSet){//二次输入一致，确定设置密码
					findViewById(ResourceUtils.getId(AccountSmallAmountPasswordActivity.this, "iv_left_button_back")).setVisibility(View.VISIBLE);
					// Deleting a digit after a match drops back to the confirm step, which clears
					// the field and disables submit.
					if(s.length() < 6){
						sendStepMessage(stateConfirm);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		//确定提交密码设置
		submitButton = (Button) findViewById(ResourceUtils.getId(this, "btn_submit"));
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closedSoftKeyBoard();
				showLoading();
				// Reads the field rather than secondPassword; in stateSet both hold the same six
				// digits.
				String inputPwd = passwordInput.getText() == null ? "" : passwordInput.getText().toString();
				
				// The flag is 1 when the bind checkbox is ticked and 0 otherwise, including when
				// the checkbox is hidden but left ticked.
				int flag = 0;
				if(bindCheckBox != null && bindCheckBox.isChecked()){
					flag = 1;
				}
				
				// Sent for every leadRegFlag; the loading dialog shown above is dismissed by the callback.
				SDKMain.getInstance().setNewPassword(inputPwd, flag, new SetPayPwdLitener(AccountSmallAmountPasswordActivity.this));
				
			}
		});
		
		//绑定帐号check box
		bindLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_chechbox_bind"));
		// CheckedTextView does not change its checked state on click by itself, hence the explicit
		// toggle.
		bindCheckBox = (CheckedTextView) findViewById(ResourceUtils.getId(this, "chechbox_bind_account"));
		bindCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindCheckBox.toggle();
			}
		});
		bindLayout.setVisibility(View.GONE);
	}
	/**
	 * Assigned in initViews and read by the handler and the submit listener, so initViews must run
	 * before any step message.
	 */
	LinearLayout bindLayout;
	CheckedTextView bindCheckBox;
	/**
	 * 发送消息到handler
	 */
	private void sendStepMessage(int stepFlag){
		// Posting instead of applying directly lets the step change run after the current watcher
		// callback returns.
		Message msg = new Message();
		msg.what = stepFlag;
		handler.sendMessage(msg);
	}

	/**
	 * 两次密码是否一致
	 */
	private boolean isPasswordMatch(String firstPwd, String secondPwd) {
		// Empty strings never match, so a reset first entry cannot pair with an empty second one.
		if( !"".equals(firstPwd) && !"".equals(secondPwd) ){
			if( firstPwd.equals(secondPwd)){
				return true;
			}
		}
		return false;
	}
	/******************** 设置密码 start ********************/
	
	private ProgressDialog loadingDialog3;
	
	/**
	 * 显示加载框
	 */
	private void showLoading() {
		// Keeps the returned dialog so dismissLoading can close it; a second call replaces the
		// stored reference.
		loadingDialog3 = IPayLoadingDialog.show(this, "","请稍候...");

	}
	
	/**
	 * 关闭加载框
	 */
	final void dismissLoading(){
		// Does nothing when no dialog is showing, so the callback may call this more than once,
		// from onPostExeute and from dismissPD.
		if(loadingDialog3 != null && loadingDialog3.isShowing()){
			loadingDialog3.dismiss();
			loadingDialog3.cancel();
			loadingDialog3 = null;
		}
		
	}
	
	/**弹窗提示
	 * param title -提示标题
	 * param message -提示信息
	 */
	final void showResultDialog(String title, final String message,final int retCode){
		// Shows the message in the common tip layout with its image hidden.
		CommonDialog.Builder customBuilder = new CommonDialog.Builder(this);
		customBuilder.setTitle(title); 
		View layout = LayoutInflater.from(this)
				.inflate(ResourceUtils.getLayout(this, "ipay_ui_common_tip_layout"), null);
		TextView tv = (TextView)layout.findViewById(ResourceUtils.getId(this, "tv_tip"));
		ImageView iv = (ImageView)layout.findViewById(ResourceUtils.getId(this, "image_tip"));
		iv.setVisibility(View.GONE);
		tv.setText(message);
		customBuilder.setContentView(layout);
		customBuilder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Only for 2020 and 2010 does acknowledging the dialog close the
						// full-screen cashier and report result 3 with the message to SDKMain;
						// other codes just close the dialog.
						if(retCode == RetCode_2020 || retCode == RetCode_2010 ){
							Map<String, String> Maps = new HashMap<String, String>();
							Maps.put("msg", retCode + "");
							/** 关闭收银台 全屏webview **/
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(3, "", message);
						}
						dialog.dismiss();
					}
				});
		customBuilder.show();
	}
	/******************** 设置密码 end ********************/
}
