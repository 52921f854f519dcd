/*
 * Runs the mini cashier for paying or charging with a bound bank card, with or without a six-digit
 * password. initData reads the pay type and charge values from the intent, formats the amount, and
 * picks one of three states: password entry, a confirm button, or a bank-card-pay button when no
 * card is bound. The confirm button and a completed password both end in handle512Call, which
 * finds the pay type numbered 6 and starts a payment or charge through SDKMain. Amounts below the
 * card minimum show a dialog and report result 3 instead. The card row opens BankCardActivity, and
 * the bind and unbind callbacks refresh the screen.
 */
package com.fentenix.ui.activity.minipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.bank.BankIconUtils;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.StatisticsReporter;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MiniPayHubActivity extends PayBaseActivity implements
		TextWatcher, View.OnClickListener {

	private static final String className3 = MiniPayHubActivity.class.getName();
	LinearLayout titleBarLayout; 
	LinearLayout rightTitleBarLayout;
	ImageView leftBackIcon;
	ImageView rightBackIcon;
	TextView titleText;
	TextView rightText;
	PasswordEditText passwordEdit;
	Button submitButton;
	TextView priceText;
	TextView waresNameText; 
	TextView passwordTipText;
	ImageView bankIcon;
	ImageView bankRightIcon;
	TextView bankNameText; 
	TextView bankNumText;
	LinearLayout bankCardLayout;
	/**
	 * Pay type matched from the intent in initData; null when the mark is absent or matches
	 * nothing.
	 */
	private Paytype_Schema payType;
	int unusedCounter = 0;

	/**
	 * Taken from the COME_TYPE extra: 1 shows a close icon at the top right, any other value shows
	 * the text for other payment methods; the cancel dialog also branches on it.
	 */
	int comeType = 0;
	private boolean isCharge;
	private int payValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this,
				"ipay_ui_pay_hub_mini_layout"));

		initViews();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs on every resume as well as in onCreate, so changes made on another screen
		// (card bound, pay type changed) appear when this screen returns.
		initData();
	}

	private void initViews() {

		// 获取控件
		titleBarLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"ll_left_title_bar"));
		leftBackIcon = (ImageView) findViewById(ResourceUtils.getId(this,
				"iv_left_button_back"));
		titleText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_left_title_master"));
		rightTitleBarLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(this, "ll_right_title_bar"));
		rightBackIcon = (ImageView) findViewById(ResourceUtils.getId(this,
				"iv_right_button_aipay"));
		rightText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_right_button_aipay"));

		priceText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_wares_price_aipay"));
		waresNameText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_wares_name_aipay"));

		bankCardLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"ll_bank_card"));
		bankIcon = (ImageView) findViewById(ResourceUtils.getId(this,
				"iv_bank_icon"));
		bankNameText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_bank_name"));
		bankNumText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_bank_num"));
		bankRightIcon = (ImageView) findViewById(ResourceUtils.getId(this,
				"iv_bank_right_button"));

		passwordEdit = (PasswordEditText) findViewById(ResourceUtils.getId(
				this, "myEditText"));
		submitButton = (Button) findViewById(ResourceUtils.getId(this,
				"button_submit"));
		passwordTipText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_password_tip"));

		// 添加监听器
		rightTitleBarLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordEdit.addTextChangedListener(this);

		bankCardLayout.setOnClickListener(this);

	}

	@Override
	protected void initData() {
                // On low memory nothing is refreshed and the screen keeps whatever it showed
                // before.
                if ( MemoryUtils.isLowMemory(this)) {
                    Logger.log("", className3 + "=======内存异常==========");
                    return;
                }
		// Must run first: besides returning the pay type, it sets isCharge and payValue, which the
		// rest of this method reads.
		payType = getPaySchema2();
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		int finalPay = 0;
		if (payType != null) {
			finalPay = SDKMain.getInstance().getFinalPay(payType);
			titleText.setText(payType.PayTypeDesc);

		} else {
			finalPay = SDKMain.getInstance().getFinalPay();
		}
		// A charge always shows the amount from the intent, whatever the pay type's final pay is.
		if (isCharge) {
			finalPay = payValue;
		}

		// Amounts are integers in cents: 1234 divides to 12.34 and formats as "12.34", and 5 gives
		// "0.05". Dividing by 100 always terminates, so BigDecimal.divide does not throw.
		String pricesSrc = decimalFormat.format(new BigDecimal(finalPay)
				.divide(new BigDecimal(100)).doubleValue());
		// Only the currency suffix after the number gets the 14dp size and black colour; the spans
		// cover pricesSrc.length() to the end.
		SpannableString priceText1 = new SpannableString(pricesSrc + "元");
		priceText1.setSpan(new AbsoluteSizeSpan(14, true), pricesSrc.length(),
				priceText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText1.setSpan(new ForegroundColorSpan(Color.BLACK),
				pricesSrc.length(), priceText1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		priceText.setText(priceText1);
		String waresName = SDKMain.getInstance().getWaresName();
		waresNameText.setText(waresName);

		Intent intent = getIntent();
		comeType = intent.getIntExtra("COME_TYPE", 0);
		if (comeType == 1) {
			rightText.setVisibility(View.GONE);
			rightBackIcon.setVisibility(View.VISIBLE);
			rightBackIcon.setImageResource(ResourceUtils
					.getDrawableId(this, "ipay_dialog_close"));

		} else {
			rightText.setVisibility(View.VISIBLE);
			rightBackIcon.setVisibility(View.GONE);
			rightText.setText("其他支付方式");

		}

		if (SDKMain.getInstance().isBankCardBind()) {
			showBankCardInfo();
			boolean chargeNopwd = false;
			if(isCharge){
				// A charge above the no-password limit by a user whose type is "T" forces password
				// entry. For example, payValue 50000 against a limit of 20000 sets chargeNopwd.
				if(payValue>Cashier.instance().getNoPwdLimit()&&Cashier.instance().getUserType().equals("T")){
					chargeNopwd = true;
				}
			}
			// A bound card with no matching pay type is treated as not asking for a password.
			if((payType == null || payType.reqPayPwd!=1)&&!chargeNopwd){
				if(SDKMain.getInstance().getUserStatus().equals("T")){
					passwordTipText.setVisibility(View.VISIBLE);
				}else{
					passwordTipText.setVisibility(View.GONE);
				}	
				submitButton.setText("确认支付");
			}else{
				passwordTipText.setVisibility(View.GONE);
				showPasswordInput();
			}
				

		} else {
			passwordEdit.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			passwordTipText.setVisibility(View.INVISIBLE);
			// With no card bound, this button makes submitPay open BankCardActivity instead of
			// paying.
			submitButton.setText("银行卡支付");
			bankCardLayout.setVisibility(View.GONE);
		}

	}

	private Paytype_Schema getPaySchema2() {
		Paytype_Schema payTypex = null;
		// -1 when the extra is missing; Cashier then decides what that mark matches.
		int payTypeMark = getIntent().getIntExtra("PAY_TYPE_MARK", -1);
		isCharge = getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		payValue = getIntent().getIntExtra("PAY_TYPE_VALUE_MARK", 0);

		if (isCharge) {
			payTypex = Cashier.instance().getChargeType(payTypeMark);
		} else {
			payTypex = Cashier.instance().getPayType(payTypeMark);
		}
		// When no pay type matched, payTypex is null and the field access throws; the catch logs
		// it and null is still returned.
		try {
			Logger.log("PayType", payTypex.PayTypeDesc + " " + payTypex.reqPayPwd);
		} catch (Exception e) {
			Logger.log("PayType", "getPaySchema()" + e.toString());
		}
		return payTypex;
	}

	@Override
	protected void onBankBindAction(String resp) {
		if (payType != null) {
			// Marking the pay type as needing a password makes the initData call below choose
			// password entry.
			payType.reqPayPwd = 1;
		}
		initData();
		// Called again explicitly so password entry also appears when payType is null and initData
		// chose the confirm button.
		showPasswordInput();
		ErrorWrapper.init(this).onWrapper(350, resp);
	}

	@Override
	protected void onBankUnbindAction(String resp) {
		// Clears any partial password after an unbind so a stale entry is not resubmitted.
		passwordEdit.setText("");
		ErrorWrapper.init(this).onWrapper(351, resp);
	}

	/**
	 * 输入密码方式
	 */
	private void showPasswordInput() {
		passwordEdit.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.GONE);

		// The keyboard is raised automatically only when the input mode is 1.
		if (MemoryUtils.getInputMode(this) == 1) {
			passwordEdit.requestFocus();
			showSoftKeyBoard(passwordEdit);
		}
		showBankCardInfo();
	}

	// 显示bank信息
	private void showBankCardInfo() {
		// A negative fastPayIndex is clamped to 0, so the first bound card is shown. If
		// getCurCardBind returns null, the card row keeps its current visibility and text.
		int index = SDKMain.getInstance().getmCurrPayType().fastPayIndex;
		if (index < 0) {
			index = 0;
		}
		PaySchemaBean upb = SDKMain.getInstance().getCurCardBind(index);
		String cardText = "未绑卡";
		String defaultCardNum = "0000";
		if (null != upb) {
			bankCardLayout.setVisibility(View.VISIBLE);
			String bankName = upb.bankname;
			String bankNum = upb.lastno;
			String cardType = upb.cardtype;
			bankIcon.setImageResource(BankIconUtils.getBankIconId(this,
					bankName));
			bankNameText.setText(bankName + " " + cardType);
			bankNumText.setText("(" + bankNum + ")");
		}
	}

	private void submitPay() {

		if (SDKMain.getInstance().isBankCardBind()) {

			// The minimum check needs a pay type, because isBelowMinPay reads payType.Minpayfee;
			// with no pay type the payment goes ahead unchecked.
			if (payType != null && isBelowMinPay()) {
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setTitle("提  示");
				builder.setMessage("支付金额小于银行卡最低支付限额，无法支付");

				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finishFullPyaHub();
								SDKMain.getInstance().onPayResult(3, "", "");

							}
						});

				builder.show();
			} else {
				// The confirm-button path sends an empty password, and handle512Call then leaves
				// the order's password unset.
				payWithoutPassword();
			}
		} else {
			Intent intent = new Intent();
			// No card bound: the user is sent to the card list, which can add a card, and the
			// charge flag and amount go with them.
			intent.setClass(this, BankCardActivity.class);
			intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", isCharge);
			intent.putExtra("PAY_TYPE_VALUE_MARK", payValue);
			startActivity(intent);
		}

	}

	/**
	 * Compares cents with the pay type's Minpayfee, so payType must be non-null. A charge of
	 * payValue 50 against Minpayfee 100 returns true.
	 */
	private boolean isBelowMinPay() {
		int m = 0;
		if (isCharge) {
			m = payValue;
		} else {
			m = SDKMain.getInstance().getFinalPay(payType);
		}
		if (m < payType.Minpayfee) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getId(this, "ll_right_title_bar")) {

			if (isCharge) {
				// 关闭充值
				StatisticsReporter.report("recharge_ifastpay_close", null);
				// When charging, the top-right button just closes this screen; otherwise it
				// switches to the full PayHubActivity.
				finish();
			} else {
				StatisticsReporter.report("minicashier_ifastpay_others", null);
				goPayHub();
			}
		} else if (id == ResourceUtils.getId(this, "button_submit")) {

			if (isCharge) {
				// 充值确认支付
				StatisticsReporter.report("recharge_ifastpay_pay", null);
			} else {
				// 极速支付确认—银行卡支付
				StatisticsReporter.report("minicashier_ifastpay_clickpay", null);
			}
			submitPay();
		} else if (id == ResourceUtils.getId(this, "ll_bank_card")) {
			// 如果已经绑定了银行卡,查看其他银行卡
			if (isCharge) {
				// 充值更多银行卡
				StatisticsReporter.report("recharge_ifastpay_morebank", null);
			} else {
				// 极速支付更多银行卡
				StatisticsReporter.report("minicashier_ifastpay_morebank", null);
			}
			Intent intent = new Intent(this, BankCardActivity.class);
			intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", isCharge);
			intent.putExtra("PAY_TYPE_VALUE_MARK", payValue);
			// Started for a result with request code 110, but onActivityResult only delegates to
			// the superclass; the screen refreshes through onResume.
			startActivityForResult(intent, 110);

		}

	}

	@Override
	public void onBackPressed() {

		if (isCharge) {
			// 关闭充值
			StatisticsReporter.report("recharge_ifastpay_close", null);
			finish();
		} else {
			// 关闭极速收银台
			StatisticsReporter.report("minicashier_ifastpay_close", null);
			// When not charging, backing out asks for confirmation first; the type argument has no
			// effect in showCancelDialog.
			showCancelDialog(1);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Only reaching exactly six characters triggers submission. The delayed clear below
		// changes the text to empty and calls this method again with length 0, which does nothing.
		if (s.length() == 6) {
			closedSoftKeyBoard();
			String password = passwordEdit.getText() == null ? "" : passwordEdit
					.getText().toString();
			// The text is read before the clear is queued and the clear runs 500 ms later, so this
			// submission keeps its password while the field still empties itself.
			clearHandler.sendEmptyMessageDelayed(1, 500);
			if (isCharge) {
				// 充值密码输入完成
				StatisticsReporter.report("recharge_ifastpay_input", null);
			} else {
				// 极速支付密码输入完成-银行卡支付
				StatisticsReporter.report("minicashier_ifastpay_input", null);
			}

			// A charge is checked as in submitPay, its amount against its charge type's minimum;
			// a payment uses the default final pay and the first pay type's minimum.
			if (isCharge && payType != null ? isBelowMinPay() : SDKMain.getInstance().getFinalPay() < SDKMain.getInstance()
					.getmPayTypeMin()) {
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setTitle("提  示");
				builder.setMessage("支付金额小于银行卡最低支付限额，无法支付");

				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finishFullPyaHub();
								SDKMain.getInstance().onPayResult(3, "", "");

							}
						});

				builder.show();
			} else {
				// The password is encoded by AesKeyCryptor before it reaches the order; the plain
				// text never leaves this method.
				handle512Call(AesKeyCryptor.encodePwd(password));
			}
		}
	}

	private void showCancelDialog(final int type) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		String message = "";
		// comeType 0 means the cashier was entered from the purchase: confirming cancels the
		// purchase and reports result 2 with a user-cancel message. Any other value returns to
		// PayHubActivity.
		if (comeType == 0) {
			message = "确认放弃购买商品？";

		} else {
			message = "是否确定放弃支付方式?";

		}
		builder.setMessage(message).setTitle("提  示")
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();

						if (comeType == 0) {
							StatisticsReporter.report("cashier_cancel", null);
							// return to cp
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(2, "", "用户取消");
						} else {
							Intent intent = new Intent();
							intent.setClass(MiniPayHubActivity.this,
									PayHubActivity.class);
							startActivity(intent);
							finish();
						}

					}
				})
				.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				}).show();

	}

	private void goPayHub() {

		Intent intent = new Intent();
		intent.setClass(this, PayHubActivity.class);
		startActivity(intent);
		finish();
	}

	private void handle512Call(String pwd) {
		// Charges search the SDK's charge types, and purchases search its filtered pay types.
		ArrayList<?> resp = isCharge ? ((ArrayList<?>) SDKMain
				.getInstance().getChargeType()) : ((ArrayList<?>) SDKMain
				.getInstance().getmFilterPayType());
		for (Iterator<?> it = resp.iterator(); it.hasNext();) {
			Paytype_Schema payType = (Paytype_Schema) it.next();
			// Only the first entry whose PayType is 6 is used; if none matches, no payment is
			// started.
			if (payType.PayType != 6) {
				continue;
			}
			// Copies the card index from the current pay type so the order uses the card shown by
			// showBankCardInfo.
			payType.fastPayIndex = (SDKMain.getInstance().getmCurrPayType().fastPayIndex);
			OrderBean bean = null;
			if (isCharge) {
				bean = SDKMain.getInstance().buildChargeInfo(payType, payValue);
			} else {
				bean = SDKMain.getInstance().bulidPayInfo(payType);
			}
			// An empty password leaves the order's password unset, which is how the no-password
			// path differs from password entry.
			if (!TextUtils.isEmpty(pwd)) {
				bean.setPayPwd(pwd);
			}
			if (isCharge) {
				SDKMain.getInstance().startCharge(bean, this);
			} else {
				SDKMain.getInstance().startPay(bean, this);
			}
			break;
		}
	}

	private void payWithoutPassword(){
		String pwd = "";
		handle512Call(pwd);
	}

	/**
	 * Built during field initialisation, which runs on the thread creating the activity, so its
	 * messages run on that looper and may touch passwordEdit.
	 */
	PasswordClearHandler clearHandler = new PasswordClearHandler(
			Looper.myLooper());

	class PasswordClearHandler extends Handler {
		public PasswordClearHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			passwordEdit.setText("");
		}
	}
}
