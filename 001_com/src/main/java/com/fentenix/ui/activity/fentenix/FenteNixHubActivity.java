/*
 * Shows the amount and item name for a payment, collects either a six-digit payment password or a
 * confirm tap, and then submits the order. onCreate reads the charge flag and pay-type value from
 * the intent and binds the views. initData runs from both onCreate and onResume: it resolves the
 * selected pay type, formats the price and chooses between the password field and the confirm
 * button. Typing the sixth digit hides the keyboard, schedules the field to be cleared 500 ms
 * later and passes the encoded password to handle512Call. handle512Call builds a pay or charge
 * order for the first filtered pay type whose PayType is 5 and starts it.
 */
package com.fentenix.ui.activity.fentenix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 密码输入界面
 * 
 */
public class FenteNixHubActivity extends PayBaseActivity implements
		TextWatcher, View.OnClickListener {
	private static final String TAG = FenteNixHubActivity.class.getName();
	LinearLayout titleLeftLayout;
	ImageView backImage;
	TextView titleText;
	LinearLayout titleRightLayout;
	ImageView rightImage;
	TextView rightButtonText;
	TextView priceText;
	TextView waresNameText;
	PasswordEditText passwordEditText;
	Button submitButton;
	TextView passwordTipText;
	LinearLayout submitLayout;
	/** 支付方式 */
	private Paytype_Schema selectedPayType;
	/**
	 * True when the intent marks this flow as a charge. It decides which order builder and which
	 * start method handle512Call uses.
	 */
	private boolean isCharge;
	private int payTypeValue;
	int pendingFlag = 0;
	/**
	 * Set from the COME_TYPE extra in initData. The value 1 shows a close icon on the right; the
	 * value 0 makes the exit dialog cancel the purchase instead of returning to PayHubActivity.
	 */
	int comeType = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "ipay_ui_pay_hub_fentenix_layout"));
		// The same two extras are read again by getPayTypeFromIntent on each initData run.
		isCharge = this.getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK",
                false);
		payTypeValue = this.getIntent().getIntExtra("PAY_TYPE_VALUE_MARK",
				0);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs again on every resume, so the views are refreshed from the intent and SDK
		// state each time. showPasswordInput may reopen the keyboard at that point.
		initData();
	}

	private void initViews() {
		titleLeftLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_left_title_bar"));
		backImage = (ImageView) findViewById(ResourceUtils.getId(this, "iv_left_button_back"));
		titleText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_title_master"));

		titleRightLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"ll_right_title_bar"));
		rightImage = (ImageView) findViewById(ResourceUtils.getId(this,
				"iv_right_button_aipay"));
		rightButtonText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_right_button_aipay"));
		priceText = (TextView) findViewById(ResourceUtils.getId(this, "tv_wares_price_aipay"));
		waresNameText = (TextView) findViewById(ResourceUtils.getId(this, "tv_wares_name_aipay"));
		submitLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_submit"));
		passwordEditText = (PasswordEditText) findViewById(ResourceUtils.getId(this, "myEditText"));
		submitButton = (Button) findViewById(ResourceUtils.getId(this, "button_submit"));
		passwordTipText = (TextView) findViewById(ResourceUtils.getId(this, "tv_password_tip"));

		titleRightLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordEditText.addTextChangedListener(this);

	}

	/**
	 * Rebuilds the whole screen from the intent and SDK state. If MemoryUtils reports abnormal
	 * memory, the activity finishes before any view is touched.
	 */
	@Override
	protected void initData() {
		// 内存异常,退出
		if (MemoryUtils.isMemoryAbnormal(this)) {
			Logger.d("", TAG + "=======内存异常==========");
			this.finish();
			return;
		}
		titleText.setText("星云币收银台");
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		int payment;
		selectedPayType = getPayTypeFromIntent();
		if (selectedPayType != null) {
			payment = SDKMain.getInstance().getFinalPay(selectedPayType);
		} else {
			payment = SDKMain.getInstance().getFinalPay();
		}
		// The payment is an integer count of hundredths. For example, 1999 becomes the BigDecimal
		// 19.99 and is formatted as "19.99", while 5 gives "0.05".
		BigDecimal big = new BigDecimal(payment).divide(new BigDecimal(100));
		String amountStr = decimalFormat.format(big.doubleValue());
		SpannableString ss = new SpannableString(amountStr + "元");
		// Only the appended suffix is styled, at 14 dip and opaque black. For "19.99" the spans
		// cover index 5 up to 6.
		ss.setSpan(new AbsoluteSizeSpan(14, true), amountStr.length(),
				ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFF000000), amountStr.length(),
				ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(ss);

		String waresStr = SDKMain.getInstance().getWaresName();
		waresNameText.setText(waresStr);
		comeType = this.getIntent().getIntExtra("COME_TYPE", 0);
		if (comeType == 1) {
			rightButtonText.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(ResourceUtils.getDrawableId(this,
					"ipay_dialog_close"));
		} else {
			rightButtonText.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
			rightButtonText.setText("其他支付方式");
		}
		submitLayout.setVisibility(View.VISIBLE);
		// A password is asked for when either the pay type or the cached view info requires one;
		// otherwise a plain confirm button is shown. A null selectedPayType leaves the decision
		// to the cached view info.
		if ((selectedPayType != null && selectedPayType.reqPayPwd == 1) || ViewInfoCache.getInstance().isNeedPayPwd()) {
			// 显示密码输入界面
			passwordTipText.setVisibility(View.GONE);
			showPasswordInput();
		} else {
			if (SDKMain.getInstance().getUserStatus().equals("T")) {
				passwordTipText.setVisibility(View.VISIBLE);
			} else {
				passwordTipText.setVisibility(View.GONE);
			}
			// In this branch the button stays visible, and tapping it submits through submitPay
			// with an empty password.
			submitButton.setText("确认支付");
		}

	}

	/**
	 * Prefers a pay type serialized into the intent. Without one, it looks up PAY_TYPE_MARK
	 * (default 0) in the Cashier charge list or pay list, depending on the charge flag. It also
	 * refreshes isCharge and payTypeValue as a side effect.
	 */
	private Paytype_Schema getPayTypeFromIntent() {
		Paytype_Schema payType = (Paytype_Schema) this.getIntent()
				.getSerializableExtra("PAY_TYPE_SCHEMA_MARK");
		int index = this.getIntent().getIntExtra("PAY_TYPE_MARK", 0);
		isCharge = getIntent().getBooleanExtra(
				"PAY_TYPE_ISCHAEGE_MARK", false);
		payTypeValue = getIntent().getIntExtra(
				"PAY_TYPE_VALUE_MARK", 0);

		if (payType == null) {
			if (isCharge) {
				payType = Cashier.instance().getChargeType(index);
			} else {
				payType = Cashier.instance().getPayType(index);
			}

		}
		return payType;
	}

	@Override
	protected void onBankBindAction(String resultPhone) {

		// Marks the current pay type as needing a password and rebuilds the screen. It then calls
		// showPasswordInput explicitly, so the field is shown even if initData took the
		// confirm-button branch. Finally it reports code 350 with the phone to ErrorWrapper.
		selectedPayType.reqPayPwd = 1;
		initData();
		showPasswordInput();

		ErrorWrapper.init(this).onWrapper(
				350, resultPhone);
	}

	@Override
	protected void onBankUnbindAction(String resultPhone) {
		// After an unbind, any typed digits are cleared and code 351 with the phone is reported to
		// ErrorWrapper.
		passwordEditText.setText("");
		ErrorWrapper.init(this).onWrapper(
				351, resultPhone);

	}

	private void showPasswordInput() {
		passwordEditText.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.GONE);
		// Focus and the keyboard are requested only when MemoryUtils reports orientation 1. For
		// other values the field is shown but left unfocused.
		if (MemoryUtils.getScreenOrientation(this) == 1) {
			passwordEditText.requestFocus();
			showSoftKeyBoard(passwordEditText);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The ids are looked up by name through ResourceUtils at click time, so they are compared
		// with if/else rather than switch cases.
		int clickId = v.getId();
		if (clickId == ResourceUtils.getId(this, "ll_right_title_bar")) {
			StatisticsReporter.onEvent("minicashier_ipay_others",
					null);
			goToPayHub();
		} else if (clickId == ResourceUtils.getId(this, "button_submit")) {
			StatisticsReporter.onEvent("minicashier_ipay_clickpay",
					null);
			submitPay();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the screen directly; it always goes through the exit dialog first.
		StatisticsReporter.onEvent("minicashier_ipay_close", null);
		showExitDialog(1);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// This acts only when the text is exactly six characters long. The encoded password is
		// sent at once, and the delayed message clears the field 500 ms later. That clearing calls
		// this method again with length 0, which does nothing.
		if (arg0.length() == 6) {
			// 隐藏键盘
			closedSoftKeyBoard();
			String pwd = passwordEditText.getText() == null ? ""
					: passwordEditText.getText().toString();

			handler2.sendEmptyMessageDelayed(1, 500);
			
			StatisticsReporter.onEvent("minicashier_ipay_input", null);
			handle512Call(AesKeyCryptor.encodePwd(pwd));
		}
	}

	private void showExitDialog(int type) {
		// The message and the confirm action both depend on comeType. With 0, confirm finishes the
		// pay flow and reports result code 2 with a cancel message to the SDK; any other value
		// returns to PayHubActivity.
		String msgStr = "";
		if (comeType == 0) {
			msgStr = "确认放弃购买商品？";
		} else {
			msgStr = "是否确定放弃支付方式?";
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessageCenter(true);
		builder.setMessage(msgStr)
				.setTitle("提  示")
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								dialog.cancel();
								if (comeType == 0) {
									StatisticsReporter.onEvent(
											"cashier_cancel",
											null);
									finishFullPyaHub();
									SDKMain.getInstance().onPayResult(
											2, "",
											"用户取消");
								} else {
									Intent intent = new Intent();
									intent.setClass(FenteNixHubActivity.this,
											PayHubActivity.class);
									startActivity(intent);
									FenteNixHubActivity.this.finish();
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				}).show();
	}

	private void goToPayHub() {
		// Opens the full payment-method screen and finishes this one, so back from there does not
		// return here.
		Intent intent = new Intent();
		intent.setClass(FenteNixHubActivity.this, PayHubActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Bound to the looper of the thread that built the activity, which is the main thread, so it
	 * may update the EditText. Every message, whatever its content, simply empties the password
	 * field.
	 */
	class ClearPasswordHandler extends Handler {

		public ClearPasswordHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			passwordEditText.setText("");
		}
	}

	private ClearPasswordHandler handler2 = new ClearPasswordHandler(
			Looper.myLooper());

	/**
	 * Walks the filtered pay types and acts only on the first one whose PayType is 5, regardless
	 * of selectedPayType. If there is none, no order is sent. An empty pwd leaves the order
	 * without a password.
	 */
	private void handle512Call(String pwd) {

		// 使用支付类型为5的支付方式下单
		for (Paytype_Schema payType : (ArrayList<Paytype_Schema>) SDKMain.getInstance().getmFilterPayType()) {
			if (payType.PayType == 5) {
				OrderBean orderBean = null;
				// 不同充值支付,启动不同的方法
				if (isCharge) {
					orderBean = SDKMain.getInstance().buildChargeInfo(
							payType, payTypeValue);

				} else {
					orderBean = SDKMain.getInstance().bulidPayInfo(
							payType);
				}

				if (!TextUtils.isEmpty(pwd)) {
					orderBean.setPayPwd(pwd);
				}

				// 不同充值支付,启动不同的方法
				if (isCharge) {
					SDKMain.getInstance().startCharge(orderBean,
							FenteNixHubActivity.this);
				} else {
					SDKMain.getInstance().startPay(orderBean,
							FenteNixHubActivity.this);
				}
				break;
			}
		}

	}

	/** 提交支付 */
	private void submitPay() {
		// Nothing is encoded here, so the order built from the confirm button carries no payment
		// password.
		handle512Call("");
	}

}
