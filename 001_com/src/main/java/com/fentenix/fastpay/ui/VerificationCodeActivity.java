/*
 * Runs the SMS verification code screen of the pay flow. It reads page elements from the launching
 * intent to set the tip text and the countdown length, then builds the title bar and input views
 * and starts a countdown that ticks once a second. A Timer task posts tick or finish messages to a
 * VerificationCodeHandler, which updates the resend button on the main thread and also receives
 * the results of submitting the code. The countdown field is shared: the timer thread decrements
 * it and the handler displays it.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.core.PayFlow;
import com.fentenix.protocol.element.Element;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码输入界面
 */
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG	= VerificationCodeActivity.class.getSimpleName();
	/**
	 * Intent extra key for a serialized PageResponse whose elements carry the tip text and
	 * countdown length.
	 */
	public static final String	EXTRA_KEY_VERIFY = "verify";

	private TitleBarManageOneClick titleBarManager;

	private RelativeLayout backLayout;

	private TextView tipsTextView;

	private EditText codeEditText;

	private Button nextStepButton;
	Button resendButton;
	private TextView noCodeTipView;
	Context context;

	/**
	 * Boolean extra; when true, the back button ends the whole pay flow with a cancel callback
	 * instead of only closing this screen.
	 */
	public static final String EXTRA_KEY_ROOT_ACTIVITY = "rootActivity";
	
	private Element[] verifyParams = new Element[2];

	/**
	 * Stays at 60 unless a GetSmsTime element overrides it in readVerifyExtras.
	 */
	private int smsCountdownSeconds = 60;// 短信倒计时时间间隔，单位是秒

	/**
	 * 短信提示信息
	 */
	private String smsCheckTip = "短信提示";

	/**
	 * Replaces verifyParams with the response's elements only when the extra is present. If an
	 * element name appears twice, the later one wins. GetSmsTime goes through Integer.parseInt, so
	 * a non-numeric value throws out of onCreate.
	 */
	private void readVerifyExtras() {
		PageResponse verifyinfo = (PageResponse)getIntent().getSerializableExtra(EXTRA_KEY_VERIFY);
		if(verifyinfo != null){
			verifyParams = verifyinfo.getElements();
		}

        // verifyParams starts as a two-slot array of nulls, so null entries are skipped
        // when there is no extra.
        if(null != verifyParams){
    		for (Element element : verifyParams) {
    			if (element == null) {
    				continue;
    			}
    			if (element.name.equals("SmsCheckTip")) {
    				smsCheckTip = element.value;
    			}
    			if (element.name.equals("GetSmsTime")) {
    				// For example, a value of "90" gives a 90-second countdown before resend is
    				// offered.
    				smsCountdownSeconds = Integer.parseInt(element.value);
    			}
    		}
        }
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(ResourceUtils.getLayout(this, "ipay_oneclickpay_layout_input_verificode"));
		context = this;

		// Must run before initViews and startCount, because they read smsCheckTip and
		// smsCountdownSeconds.
		readVerifyExtras();

		initTitleBar();
		initViews();
		startCount();
		// Read after the views are built; only onClick uses it, when the back layout is tapped.
		backKeyEnabled = getIntent().getBooleanExtra(EXTRA_KEY_ROOT_ACTIVITY, false);
	}

	/**
	 * Only the title bar's back layout is registered with this listener, so other ids fall through
	 * without effect.
	 */
	@Override public void onClick(View v) {
		int viewId = v.getId();
		// 返回按钮的处理逻辑
		if (viewId == ResourceUtils.getId(this, "title_bar_layout_back")) {
			StatisticsReporter.report("010203", null);
			if (backKeyEnabled) {// 如果是根界面点击返回按钮，回调，否则直接关闭界面
				finishOneKeyPay();
				PayFlow.callback.onPayCancel();
				//返回
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("msg", "-9");
				StatisticsReporter.report("100", map1);
			} else {
				StatisticsReporter.report("010203", null);
				finish();
			}
		}
	}

	private void initTitleBar() {

		View titleBarLayout = findViewById(ResourceUtils.getId(this, "ipay_oneclick_title_bar"));
		// 获取titleBar组件
		titleBarManager = new TitleBarManageOneClick(this, titleBarLayout);		
		titleBarManager.setMasterTitle("验证手机号码");
		// 设置子标题
		titleBarManager.setSubTitle(ResourceUtils.getString(this, "ipay_oneclick_bank_common_sub_title"));
		// 隐藏右侧图标
		titleBarManager.setRightImageView(-1, View.GONE);
		// 获取backLayout组件
		backLayout = (RelativeLayout)titleBarLayout.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
		// 设置返回事件的处理
		backLayout.setOnClickListener(this);

	}

	private void initViews() {
		tipsTextView = (TextView)findViewById(ResourceUtils.getId(this, "tv_tips"));
		tipsTextView.setText(smsCheckTip);
		codeEditText = (EditText)findViewById(ResourceUtils.getId(this, "edit_verification_code"));
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The watcher is added before nextStepButton is assigned, but it fires only on later text
		// changes, and by then the button exists. Spaces are stripped before the length check: "12
		// 34" becomes "1234" (length 4) and enables the button, while "123" disables it. Empty
		// text returns early and leaves the button state as it is.
		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				if (s.length() < 1) {
					return;
				}
				String value = s.toString().replace(" ", "").trim();
				if (!TextUtils.isEmpty(value) && (value.length() >= 4)) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}
		});
		nextStepButton = (Button)findViewById(ResourceUtils.getId(this, "nextStepButton"));
		nextStepButton.setEnabled(false);
		nextStepButton.setOnClickListener(new Button.OnClickListener() {
			@Override public void onClick(View v) {
				// The handler uses the same "verifycode" name when it later queries the pay
				// result.
				String code = "verifycode";
				Element elements[] = new Element[1];
				Element param1 = new Element();
				param1.name = "VerifyCode";
				param1.value = codeEditText.getEditableText().toString();
				elements[0] = param1;
				StatisticsReporter.report("010204", null);
				// The outcome comes back through handler as a message whose arg1 holds a result
				// code.
				PayFlow.submitPayElements(VerificationCodeActivity.this, code, elements, handler);// submit elements
			}
		});
		resendButton = (Button)findViewById(ResourceUtils.getId(this, "btn_verification_code"));
		resendButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "ipay_oneclick_confrim_selector"));
		// Stays disabled until the countdown sends MSG_FINISH.
		resendButton.setEnabled(false);
		resendButton.setOnClickListener(new Button.OnClickListener() {
			@Override public void onClick(View v) {
				StatisticsReporter.report("010205", null);
				// This first listener only restarts the countdown; MSG_FINISH replaces it with one
				// that queries the bank card list.
				startCount();
			}
		});
		noCodeTipView = (TextView)findViewById(ResourceUtils.getId(this, "tv_tip_verification_code"));
		noCodeTipView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showNoCodeDialog("收不到验证码", "验证码发送至您的银行预留手机号。\n1、请确认当前是否使用预留手机号码；\n2、请查看短信是否被手机安全软件拦截；\n3、若预留手机号码已停用，请联系银行客服咨询；\n4、获取更多帮助，可联系星河客服\n" ,"4000-000-000");
			}
		});
	};

	/**
	 * Every id gets a ProgressDialog, but only id 0 gets a message and is made non-cancelable in
	 * onPrepareDialog.
	 */
	@Override protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
			default:
				return new ProgressDialog(this);
		}
	}

	@Override protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 0:
				ProgressDialog pd = (ProgressDialog)dialog;
				pd.setCancelable(false);
				pd.setMessage("正在获取银行卡信息...");
				break;
			default:
				super.onPrepareDialog(id, dialog);
				break;
		}
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}

	@Override public void onKeyBack() {
		super.onKeyBack();
	}

	@Override public void onKeyBackCancle() {
		super.onKeyBackCancle();
	}

	@Override public void onKeyBackSure() {
		super.onKeyBackSure();
	}

	@SuppressLint("HandlerLeak")
	Handler handler	= new VerificationCodeHandler(this);
	/**
	 * Field initializers run at construction, before onCreate, so this starts at the default 60;
	 * startCount resets it from the value read from the extras.
	 */
	int countdown	= smsCountdownSeconds;

	private TimerTask countTimerTask;

	private Timer countTimer;

	/**
	 * Cancels any previous task and then schedules a new one on a fresh Timer, running at once and
	 * then every 1000 ms on the timer thread. Trace with 60: runs send MSG_TICK while countdown is
	 * above 1 (60 down to 2). At 1 it sends MSG_FINISH and drops to 0. At 0 it sends MSG_FINISH
	 * again and drops to -1. At -1 it sends MSG_FINISH a third time, cancels itself and sets the
	 * countdown to 0.
	 */
	public void startCount() {
		countdown = smsCountdownSeconds;
		if (countTimerTask != null) {
			countTimerTask.cancel();
			countTimerTask = null;
		}
		countTimer = new Timer();
		countTimerTask = new TimerTask() {
			@Override public void run() {
				if (countdown > 1) {
					handler.sendEmptyMessage(MSG_TICK);
				} else {
					handler.sendEmptyMessage(MSG_FINISH);
				}
				if (countdown < 0) {
					if (countTimerTask != null)
						countTimerTask.cancel();
					countTimerTask = null;
					countdown = 0;
				} else {
					countdown--;
				}
			}
		};
		// A length of zero or less schedules nothing and finishes at once, so resend is offered
		// immediately.
		if (countdown > 0) {
			countTimer.schedule(countTimerTask, 0, 1000);
		} else {
			handler.sendEmptyMessage(MSG_FINISH);
		}
	}

	/**
	 * Used as Message.what. They are kept apart from the arg1 result codes that the handler's
	 * second switch reads.
	 */
	static final int	MSG_TICK	= 10001;
	static final int	MSG_FINISH	= 10002;

    String phoneNumber = "";
    /**
     * Hyphens are stripped so that the dial URI gets digits only; for example "12-34" becomes
     * "1234". The stripped number is appended after the message as a clickable span.
     */
    private void showNoCodeDialog(String tips, String message, String phone){
        if(phone.indexOf("-") != -1){
            phoneNumber = new String(phone).replace("-", "");
        }else{
            phoneNumber = phone;
        }

        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(tips);
        View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayout(this, "ipay_oneclick_common_tip_layout"), null);
        ImageView  tipView = (ImageView)v.findViewById(ResourceUtils.getId(context, "image_tip"));
        tipView.setVisibility(View.GONE);
        TextView tipsView = ((TextView)v.findViewById(ResourceUtils.getId(context, "tv_tip")));
        tipsView.setPadding(34,34,34,34);
        tipsView.setText(message);
        SpannableString spanableInfo = new SpannableString(phoneNumber);

        // 电话号码可点击，点击后打开拨号界面
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourceUtils.getColor(context, "ipay_color_value_7"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        };

        // The span covers the whole appended number, from 0 to its length.
        spanableInfo.setSpan(span, 0, phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod highlights a pressed span; a transparent highlight hides that
        // background.
        tipsView.setHighlightColor(Color.TRANSPARENT);
        tipsView.append(spanableInfo);
        // Without this movement method, taps on the span would not reach its onClick.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setContentView(v);

        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }	
}
