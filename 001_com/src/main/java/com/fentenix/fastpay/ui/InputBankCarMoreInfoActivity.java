/*
 * Collects the extra card details a payment step asks for (holder name, ID number, CVN2, expiry,
 * card passwords, phone), shows the details already gathered as read-only rows, and submits the
 * entries through PayFlow. onCreate reads a PageResponse from the intent. Its element names decide
 * which CollectView inputs are built, and its elements become ShowView rows. Every text change
 * calls updateSubmitState, which enables the next button only while each requested field passes
 * its check. The button runs SubmitElemnts, which checks again with toasts, builds an Element
 * array and submits it with ResultHandler. That handler, bound to the main looper, turns the
 * result code in msg.arg1 into follow-up pages, repeat queries, dialogs and PayFlow.callback
 * outcomes.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.core.PayFlow;
import com.fentenix.protocol.element.Element;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.fastpay.model.CardInfo;
import com.fentenix.fastpay.model.PayInfo2;
import com.fentenix.fastpay.view.CollectView;
import com.fentenix.fastpay.view.ShowView;
import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.RSAHelper;
import com.fentenix.utils.StatisticsReporter;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类目: 信用卡详细信息页
 */
@SuppressLint("NewApi")
public class InputBankCarMoreInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag passed to Logger.debug for the back-button and date-picker traces.
	 */
	private static final String TAG2 = InputBankCarMoreInfoActivity.class.getSimpleName();
	private Context context;
	private RelativeLayout titleBackLayout;
	private Button nextStepButton;// 下一步按钮
	private LinearLayout showLayout;
	private LinearLayout collectLayout;
	private LinearLayout phoneLayout, phoneMasterLayout;

	private CollectView idCardView;
	private CollectView nameView;
	private CollectView cvn2View;// 背面安全码
	private CollectView validityView;
	private CollectView phoneView;
	private CollectView ybCardPwdView;
	private CollectView cardPwdView;
	private TextView tipValueView;

	private TitleBarManageOneClick titleBar;

	/**
	 * Names of the elements the server asks for. buildInputViews, updateSubmitState and
	 * SubmitElemnts each test membership in this list, so the set of inputs, checks and submitted
	 * fields all follow it; readCardInfo replaces it before any of them run.
	 */
	private ArrayList<String> cardInfoKeys = new ArrayList<String>();
	/**
	 * Elements already known for the card; readCardInfo replaces this array, and
	 * showExistingCardInfo renders each entry read-only.
	 */
	private Element[] cardInfoEntries = new Element[1];

	public static final String EXTRA_KEY_CARDINFO = "cardinfo";
	public static final String EXTRA_KEY_ROOT_ACTIVITY = "rootActivity";
	/**
	 * Sent as the value of the YBCardPwd element in SubmitElemnts instead of that field's edit
	 * text.
	 */
	private String ybPassword;
	/**
	 * Read from the intent; when true, leaving this page ends the whole pay flow with a cancel
	 * callback instead of only finishing this activity.
	 */
	private boolean fromRootActivity;

	/**
	 * Public key handed to RSAHelper.encryptByPublicKey so the CardPwd entry is submitted
	 * encrypted rather than as typed.
	 */
	private volatile String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs9FrLDMw/acHx5RD8vPjRUp7F/gnmaKIEcq8wHQZCC01QrpDnyXmqktOxkqVYLUpPT3BZNy6mOfc53XYGuin+hwOk6a9fU9zrNVN8zXlO/V/50+oWsPU+J8EQ6bVkHUgWZlg5GPcLwNvKAd7WElC8ZTf0tQhFzI5raajcOGrBwQIDAQAB";
	private TextView agreementView;

	/**
	 * Bound to the main looper so handleMessage runs on the UI thread and can show dialogs and
	 * start activities, whichever thread PayFlow posts from.
	 */
	private ResultHandler handler = new ResultHandler(Looper.getMainLooper());

	/**
	 * 初始化数据
	 */
	private void readCardInfo() {
		// Assumes the intent carries a PageResponse under "cardinfo"; without it pr is null and
		// the next call throws. Must run before buildInputViews, which reads cardInfoKeys.
		PageResponse pr = (PageResponse) getIntent().getSerializableExtra(
				EXTRA_KEY_CARDINFO);

		cardInfoKeys = pr.getElementNames();
		cardInfoEntries = pr.getElements();

		fromRootActivity = getIntent()
				.getBooleanExtra(EXTRA_KEY_ROOT_ACTIVITY, false);
	}

	/**
	 * Builds one PayInfo2 descriptor per requested key and hands it to the matching add method.
	 * orderId holds the element name later sent as Element.name, notifyUrl holds the title used by
	 * tip dialogs, and paid is set true on every descriptor because SubmitElemnts only sends
	 * fields whose entity reports isPaid(). The order of these checks is the order the inputs
	 * appear in collectLayout; the phone input goes to its own layout.
	 */
	private void buildInputViews() {
		if (cardInfoKeys.contains("UserName")) {
			// 支持输入户名
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("UserName");
			pi.setPaid(true);
			pi.setNotifyUrl("姓名");
			pi.setProductName("持卡人姓名");
			pi.setVerified(false);
			addNameInput(pi);
		}
		if (cardInfoKeys.contains("CDTNum")) {
			// 明文输入身份证号
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("CDTNum");
			pi.setPaid(true);
			pi.setNotifyUrl("身份证");
			pi.setProductName("持卡人身份证号");
			pi.setVerified(false);
			addIdCardInput(pi);
		}
		if (cardInfoKeys.contains("CVN2")) {
			PayInfo2 pi = new PayInfo2();
			pi.setPaid(true);
			pi.setOrderId("CVN2");
			pi.setNotifyUrl("安全码");
			pi.setProductName("信用卡后面的三位数字");
			pi.setVerified(false);
			addCvn2Input(pi);
		}
		if (cardInfoKeys.contains("TimeAvailable")) {
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("TimeAvailable");
			pi.setPaid(true);
			pi.setNotifyUrl("有效期");
			pi.setProductName("月份/年份");
			pi.setVerified(true);
			pi.setMessage("身份信息安全加密，保证信息不外泄");
			addValidityInput(pi);
		}
		if (cardInfoKeys.contains("YBCardPwd")) {
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("YBCardPwd");
			pi.setPaid(true);
			pi.setNotifyUrl("密码");
			pi.setProductName("银行卡取款密码");
			pi.setVerified(false);
			addYbCardPwdInput(pi);
		}
		if (cardInfoKeys.contains("CardPwd")) {
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("CardPwd");
			pi.setPaid(true);
			pi.setNotifyUrl("密码");
			pi.setProductName("银行卡取款密码");
			pi.setVerified(false);
			addCardPwdInput(pi);
		}
		if (cardInfoKeys.contains("PhoneNum")) {
			PayInfo2 pi = new PayInfo2();
			pi.setOrderId("PhoneNum");
			pi.setPaid(true);
			pi.setNotifyUrl("手机号");
			pi.setProductName("银行预留的手机号");
			pi.setVerified(false);
			addPhoneInput(pi);
		} else {
			// With no phone requested, both phone containers are hidden so no empty section is
			// left on screen.
			phoneLayout.setVisibility(View.GONE);
			phoneMasterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新提交按钮状态
	 */
	private void updateSubmitState() {

		// Checks run in a fixed order, and the first failing one disables the button and returns;
		// only when every requested field passes does the last line enable it. Name rule: spaces
		// removed, at least 2 characters, each accepted by isChineseChar, so "张 三" becomes "张三"
		// and passes while "Li" fails.
		if (cardInfoKeys.contains("UserName")) {
			String name = nameView.getEditTextInput().getText().toString()
					.replaceAll(" ", "");
			if (name.length() < 2 || !isChineseString(name)) {
				nextStepButton.setEnabled(false);
				return;
			}
		}

		if (cardInfoKeys.contains("CDTNum")) {
			String idCard = idCardView.getEditTextInput().getText().toString()
					.trim();
			// Accepts 15 or 18 characters: 14 or 17 digits, then a digit or X/x. An 18-character
			// value ending in "X" passes; 16 digits fail.
			if (!idCard.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")) {
				nextStepButton.setEnabled(false);
				return;
			}
		}

		if (cardInfoKeys.contains("CVN2")) {
			String cvn2 = cvn2View.getEditTextInput().getText().toString()
					.trim();
			// Exactly 3 characters after trimming; the input type and length filter set in
			// addCvn2Input already limit the field to digits and 3 characters.
			if (cvn2.length() != 3) {
				nextStepButton.setEnabled(false);
				return;
			}
		}
		if (cardInfoKeys.contains("TimeAvailable")) {
			String validity = validityView.getEditTextInput().getText()
					.toString().trim();
			// Only emptiness is checked because the text is written by the date picker in MM/YY
			// form, never typed.
			if (TextUtils.isEmpty(validity)) {
				nextStepButton.setEnabled(false);
				return;
			}
		}
		if (cardInfoKeys.contains("YBCardPwd")) {
			String pwd = ybCardPwdView.getEditTextInput().getText().toString()
					.trim();
			if (TextUtils.isEmpty(pwd)) {
				nextStepButton.setEnabled(false);
				return;
			}
		}
		if (cardInfoKeys.contains("CardPwd")) {
			String pwd = cardPwdView.getEditTextInput().getText().toString()
					.trim();
			if (TextUtils.isEmpty(pwd)) {
				nextStepButton.setEnabled(false);
				return;
			}
		}
		if (cardInfoKeys.contains("PhoneNum")) {
			String phoneNum = phoneView.getEditTextInput().getText().toString()
					.trim();
			// Only non-empty here, so a short number can still enable the button; the leading-1
			// and 11-digit rules are applied at submit by checkPhoneNum.
			if (TextUtils.isEmpty(phoneNum)) {
				nextStepButton.setEnabled(false);
				return;
			}
		}
		nextStepButton.setEnabled(true);
	}

	/**
	 * 提交用户的输入数据
	 */
	public void SubmitElemnts() {

		// Repeats the button-state checks in the same order. On a failure it marks the field
		// selected and shows a toast naming the problem, then returns without submitting.
		if (cardInfoKeys.contains("UserName")) {
			String name = nameView.getEditTextInput().getText().toString()
					.replaceAll(" ", "");
			if (name.length() < 2 || !isChineseString(name)) {
				nameView.getEditTextInput().setSelected(true);
				showToast("姓名不合法");
				return;
			}
		}

		if (cardInfoKeys.contains("CDTNum")) {
			String idCard = idCardView.getEditTextInput().getText().toString()
					.trim();
			if (!idCard.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")) {
				idCardView.getEditTextInput().setSelected(true);
				showToast("身份证不合法");
				return;
			}
		}
		if (cardInfoKeys.contains("CVN2")) {
			String cvn2 = cvn2View.getEditTextInput().getText().toString()
					.trim();
			if (cvn2.length() != 3) {
				cvn2View.getEditTextInput().setSelected(true);
				showToast("CVV2不合法");
				return;
			}
		}

		if (cardInfoKeys.contains("TimeAvailable")) {
			String validity = validityView.getEditTextInput().getText()
					.toString().trim();
			if (TextUtils.isEmpty(validity)) {
				validityView.getEditTextInput().setSelected(true);
				showToast("有效期不合法");
				return;
			}
		}

		if (cardInfoKeys.contains("YBCardPwd")) {
			String pwd = ybCardPwdView.getEditTextInput().getText().toString()
					.trim();
			if (TextUtils.isEmpty(pwd)) {
				ybCardPwdView.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}

		if (cardInfoKeys.contains("CardPwd")) {
			String pwd = cardPwdView.getEditTextInput().getText().toString()
					.trim();
			if (TextUtils.isEmpty(pwd)) {
				cardPwdView.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}

		if (cardInfoKeys.contains("PhoneNum")) {
			String phoneNum = phoneView.getEditTextInput().getText().toString()
					.trim();
			// checkPhoneNum shows its own toast and moves focus, so only the selection is set
			// here.
			if (!checkPhoneNum(phoneNum)) {
				phoneView.getEditTextInput().setSelected(true);
				return;
			}
		}

		// The constant "cardinfo" doubles as the order id for this submission and for the
		// follow-up queryPayResult call in ResultHandler.
		String orderId = EXTRA_KEY_CARDINFO;
		List<Element> list = new ArrayList<Element>();

		// Elements are collected in this order: ID, name, YB password, card password, CVN2,
		// expiry, phone. The null checks are needed because a view exists only if its key was
		// requested.
		if (idCardView != null && idCardView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = idCardView.getCollectEntity().getOrderId();
			e.value = idCardView.getEditTextInput().getText().toString();
			list.add(e);
		}

		if (nameView != null && nameView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = nameView.getCollectEntity().getOrderId();
			e.value = nameView.getEditTextInput().getText().toString();
			list.add(e);
		}

		// The YB password element takes its value from ybPassword, not from the field's text.
		if (ybCardPwdView != null && ybCardPwdView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = ybCardPwdView.getCollectEntity().getOrderId();
			try {
				e.value = ybPassword;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			list.add(e);
		}

		if (cardPwdView != null && cardPwdView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = cardPwdView.getCollectEntity().getOrderId();
			String cardPwd = cardPwdView.getEditTextInput().getText()
					.toString();
			try {
				// The typed card password is RSA-encrypted with publicKey. If encryption throws,
				// the trace is printed and the element is still added with its value unset.
				e.value = RSAHelper.encryptByPublicKey(cardPwd, publicKey);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			list.add(e);
		}

		if (cvn2View != null && cvn2View.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = cvn2View.getCollectEntity().getOrderId();
			e.value = cvn2View.getEditTextInput().getText().toString();
			list.add(e);
		}

		if (validityView != null && validityView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = validityView.getCollectEntity().getOrderId();
			// Expiry is sent as YYMM from the picker's fields, not from the displayed text: year
			// "2027" and month "05" give "2705", while the field shows "05/27".
			e.value = year.substring(2) + month;
			list.add(e);
		}

		if (phoneView != null && phoneView.getCollectEntity().isPaid()) {
			Element e = new Element();
			e.name = phoneView.getCollectEntity().getOrderId();
			e.value = phoneView.getEditTextInput().getText().toString();
			list.add(e);
		}

		// The list is copied into an array for submitPayElements; the outcome comes back later as
		// a message to handler.
		Element[] elements = new Element[list.size()];
		for (int i = 0; i < list.size(); i++) {
			elements[i] = list.get(i);
		}
		PayFlow.submitPayElements(this, orderId, elements, handler);
		// Reports the submit event to statistics after the request is handed off.
		StatisticsReporter.report("010103", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView. Views are bound before
		// readCardInfo and buildInputViews because those add children to collectLayout,
		// phoneLayout and showLayout.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils
				.getLayoutId(this,
						"ipay_oneclickpay_layout_input_card_info"));
		context = this;
		initTitleBar();
		bindViews();
		readCardInfo();
		buildInputViews();
		showExistingCardInfo();
	}

	@Override
	public void onClick(View v) {
		// Back-area clicks mirror the title bar's own listener and also report event "100" with
		// msg "-9" when the whole flow is cancelled; any other view id just finishes the page.
		if (v.getId() == ResourceUtils.getId(this,
				"title_bar_layout_back")) {
			StatisticsReporter.report("010104", null);
			if (fromRootActivity) {
				finishOneKeyPay();
				PayFlow.callback.onPayCancel();

				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-9");
				StatisticsReporter.report("100", map);

			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void bindViews() {

		// The agreement text is appended to whatever the TextView already holds, with a clickable
		// span over its tail.
		agreementView = (TextView) findViewById(ResourceUtils.getId(this, "tv_User_agreement"));
		setAgreementLink("同意《用户协议》", agreementView);
		nextStepButton = (Button) findViewById(ResourceUtils.getId(this,
				"nextStepButton"));
		// Starts disabled; only updateSubmitState turns it on once every requested field is valid.
		nextStepButton.setEnabled(false);
		nextStepButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitElemnts();
			}
		});
		showLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"show_layout"));
		collectLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"collect_layout"));
		phoneLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"phone_layout"));
		phoneMasterLayout = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"layout_phone_master"));
	}

	private void initTitleBar() {
		View titleBarView = findViewById(ResourceUtils
				.getId(this, "ipay_oneclick_title_bar"));
		titleBar = new TitleBarManageOneClick(this, titleBarView);
		titleBar.setMasterTitle("填写银行卡信息");
		titleBar.setSubTitle(ResourceUtils.getString(this,
				"ipay_oneclick_bank_common_sub_title"));
		// Passing -1 with GONE hides the title bar's right image.
		titleBar.setRightImageView(-1, View.GONE);

		titleBackLayout = (RelativeLayout) titleBarView
				.findViewById(ResourceUtils.getId(this,
						"title_bar_layout_back"));
		// Same behaviour as the back branch of onClick, without the "100" statistics report.
		titleBackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsReporter.report("010104", null);
				Logger.debug(TAG2, "数据收集 + 010104 ");
				if (fromRootActivity) {
					finishOneKeyPay();
					PayFlow.callback.onPayCancel();
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * 显示已收集的银行卡信息
	 */
	private void showExistingCardInfo() {
		// The null check covers a PageResponse with no elements. Each entry becomes a disabled row
		// whose label comes from CardInfo.getLabel(name) and whose value is shown as the hint.
		if (cardInfoEntries != null) {
			for (Element e : cardInfoEntries) {
				CardInfo ci = new CardInfo();
				ci.setEnabled(false);
				ci.setValue(CardInfo.getLabel(e.name));
				ci.setHint(e.value);
				showLayout.addView(new ShowView(context, ci));
			}
		}
	}

	/**
	 * 加入身份证号的处理界面
	 */
	private void addIdCardInput(final PayInfo2 info) {
		// The clear icon is shown only while the text holds something other than spaces, and each
		// change refreshes the button state.
		idCardView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String value = s.toString().replace(" ", "").trim();
				if (TextUtils.isEmpty(value)) {
					idCardView.getImageViewClear().setVisibility(View.INVISIBLE);
				} else {
					idCardView.getImageViewClear().setVisibility(View.VISIBLE);
				}
				updateSubmitState();
			}
		});
		// The key listener limits typing to digits and X/x. It reports a text input type so the
		// keyboard can produce X, and the 18-character filter matches the longest valid ID.
		idCardView.getEditTextInput().setKeyListener(new NumberKeyListener() {
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}

			protected char[] getAcceptedChars() {
				char[] acceptedChars = { '1', '2', '3', '4', '5', '6', '7',
						'8', '9', '0', 'X', 'x' };
				return acceptedChars;
			}
		});
		idCardView.getEditTextInput().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(18) });
		collectLayout.addView(idCardView);
	}

	/**
	 * 加入姓名
	 */
	private void addNameInput(final PayInfo2 info) {
		// The 10-character filter counts spaces too, although the validity checks strip them
		// before measuring.
		nameView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().replaceAll(" ", "").length() > 0) {
					nameView.getImageViewClear().setVisibility(View.VISIBLE);
				} else {
					nameView.getImageViewClear().setVisibility(View.INVISIBLE);
				}
				updateSubmitState();
			}
		});
		nameView.getEditTextInput().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(10) });
		collectLayout.addView(nameView);
	}

	/**
	 * 加入CVN2的处理界面
	 */
	private void addCvn2Input(final PayInfo2 info) {
		// The side image has two roles, tracked by changeImageState: state 1 is a clear button
		// while text is present, state 0 is a help button when empty. Its click listener branches
		// on the same state.
		cvn2View = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// 1: 清除状态, 0: 帮助状态
				if (s.toString().replaceAll(" ", "").length() > 0) {
					cvn2View.changeImageState(1);
				} else {
					cvn2View.changeImageState(0);
				}
				updateSubmitState();
			}
		});
		cvn2View.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
		cvn2View.getEditTextInput().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(3) });
		// Starts visible with the help drawable because the field begins empty, in state 0.
		cvn2View.getImageViewClear().setVisibility(View.VISIBLE);
		cvn2View.getImageViewClear().setImageResource(
				ResourceUtils.getDrawableId(context,
						"ipay_oneclick_doubt_bg"));
		cvn2View.getImageViewClear().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cvn2View.getImageState() == 1) {
					cvn2View.getEditTextInput().setText("");
				} else {
					showTipDialog(info.getNotifyUrl(),
							"安全码是打印在信用卡背面签名区的一组数字，一般是后3位或4位数字。",
							"ipay_bg_fastpay_cvv2");
				}
			}
		});
		collectLayout.addView(cvn2View);
	}

	/**
	 * 加入有效期的处理界面
	 */
	private void addValidityInput(final PayInfo2 info) {
		// The watcher only refreshes the button state. The field is made non-focusable below so it
		// cannot be typed into, and tapping it opens the date picker, which writes the MM/YY text.
		validityView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});
		validityView.getImageViewClear().setVisibility(View.VISIBLE);
		validityView.getImageViewClear().setImageResource(
				ResourceUtils.getDrawableId(context,
						"ipay_oneclick_doubt_bg"));
		validityView.getImageViewClear().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showTipDialog(
								info.getNotifyUrl(),
								"有效期是打印在信用卡正面卡号下方，形如MM/YY的一串数字。",
								"ipay_bg_fastpay_validity");
					}
				});
		validityView.getEditTextInput().setFocusable(false);
		validityView.getEditTextInput().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDatePicker("有效期");
					}
				});
		collectLayout.addView(validityView);
	}

	/**
	 * 加入电话号码
	 */
	private void addPhoneInput(final PayInfo2 info) {
		// Hides the keyboard once 11 digits are entered, which is the length filter's cap, and
		// switches the side image between clear (1) and help (0).
		phoneView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String phone = s.toString().replaceAll(" ", "");
				if (phone.length() >= 11) {
					closedSoftKeyBoard();
				}
				if (phone.length() > 0) {
					phoneView.changeImageState(1);
				} else {
					phoneView.changeImageState(0);
				}
				updateSubmitState();
			}
		});
		phoneView.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneView.getEditTextInput().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneView.getImageViewClear().setVisibility(View.VISIBLE);
		phoneView.getImageViewClear().setImageResource(
				ResourceUtils.getDrawableId(context,"ipay_oneclick_doubt_bg"));
		phoneView.getImageViewClear().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phoneView.getImageState() == 1) {
					phoneView.getEditTextInput().setText("");
				} else {
					showTipDialog(
							info.getNotifyUrl(),
							"银行预留手机号是您在办理该银行卡时所填写的手机号。没有预留、手机号码忘记或者已停用，可联系银行客服更新处理。",
							"ipay_bg_fastpay_phone");
				}
			}
		});
		// Added to phoneLayout rather than collectLayout so buildInputViews can hide the phone
		// section as a unit.
		phoneLayout.addView(phoneView);
	}

	/**
	 * Confirming ends the whole pay flow and reports a failure with code -1 to PayFlow.callback.
	 */
	private void showSystemErrorDialog(EditText et) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("系统异常，不支持易宝支付方式，请联系客服");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishOneKeyPay();
				PayFlow.callback.onPayFail(-1, "系统异常");
			}
		});
		builder.show();
		builder.setPositiveButton_bg(this, "ipay_ui_confirm_disable");
	}

	/**
	 * 易宝卡密码输入，触摸或获得焦点时提示不支持
	 */
	private void addYbCardPwdInput(final PayInfo2 info) {
		// The touch listener returns true for every event, so touches never reach the field and it
		// cannot be edited by touch. Lifting the finger or gaining focus shows the system-error
		// dialog, whose confirm ends the pay flow.
		ybCardPwdView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});
		ybCardPwdView.getEditTextInput().setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							showSystemErrorDialog(ybCardPwdView
									.getEditTextInput());
						}
						return true;
					}
				});
		ybCardPwdView.getEditTextInput().setOnFocusChangeListener(
				new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							showSystemErrorDialog(ybCardPwdView
									.getEditTextInput());
						}
					}
				});

		// tipValueView is shared with addCardPwdInput; whichever input is built last holds the
		// reference.
		tipValueView = (TextView) ybCardPwdView.findViewById(ResourceUtils.getId(
				this, "tv_tip_value"));
		tipValueView.setVisibility(View.VISIBLE);
		tipValueView.setHint("高强度数据加密，保护用户隐私");
		collectLayout.addView(ybCardPwdView);
	}

	/**
	 * Numeric password of up to 6 digits. The key listener accepts only digits and keeps the
	 * password variation so the typed digits stay masked.
	 */
	private void addCardPwdInput(final PayInfo2 info) {
		cardPwdView = new CollectView(context, info, new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});
		cardPwdView.getEditTextInput().setInputType(
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		cardPwdView.getEditTextInput().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(6) });

		cardPwdView.getEditTextInput().setKeyListener(new NumberKeyListener() {

			public int getInputType() {

				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			}

			protected char[] getAcceptedChars() {
				char[] acceptedChars = { '1', '2', '3', '4', '5', '6', '7',
						'8', '9', '0' };
				return acceptedChars;
			}
		});

		tipValueView = (TextView) cardPwdView.findViewById(ResourceUtils.getId(
				this, "tv_tip_value"));
		tipValueView.setVisibility(View.VISIBLE);
		tipValueView.setHint("高强度数据加密，保护用户隐私");
		collectLayout.addView(cardPwdView);
	}

	/**
	 * Id used with onCreateDialog and onPrepareDialog for the progress dialog.
	 */
	private static final int DIALOG_ID_PROGRESS = 0;

	@Override
	protected Dialog onCreateDialog(int id) {

		// Both branches create a plain ProgressDialog; its message and cancel setting are applied
		// in onPrepareDialog each time it is shown.
		switch (id) {
		case DIALOG_ID_PROGRESS: {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			return progressDialog;
		}
		default: {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			return progressDialog;
		}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ID_PROGRESS: {
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			// Not cancelable, so back cannot dismiss it while card info is loading.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在获取银行卡信息...");
			break;
		}
		default: {
			super.onPrepareDialog(id, dialog);
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// This override and the three key-back overrides below only delegate to BaseActivity,
		// leaving its back handling unchanged.
		super.onBackPressed();
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
	}

	@Override
	public void onKeyBackCancle() {
		super.onKeyBackCancle();
	}

	@Override
	public void onKeyBackSure() {
		super.onKeyBackSure();
	}

	/**
	 * Inflates the shared tip layout with a title, an optional message (hidden when empty) and an
	 * image looked up by drawable name; the single button only dismisses.
	 */
	private void showTipDialog(String title, String msg, String imageName) {
		CommonDialog.Builder b = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
		b.setTitle(title);

		View v = LayoutInflater.from(context).inflate(
				ResourceUtils.getLayoutId(this,
						"ipay_oneclick_common_tip_layout"), null);
		TextView tv = (TextView) v.findViewById(ResourceUtils.getId(context,
				"ahead_tv_tip"));

		if (TextUtils.isEmpty(msg)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(msg);
		}

		ImageView iv = (ImageView) v.findViewById(ResourceUtils.getId(context,
				"image_tip"));
		iv.setImageResource(ResourceUtils.getDrawableId(context, imageName));

		b.setContentView(v);
		b.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	/**
	 * Last picked expiry, set only by the date picker: year as 4 characters, month as 2.
	 * SubmitElemnts builds the expiry value from them, and they are passed back to the dialog so
	 * it opens on the previous choice; null until the first pick.
	 */
	String year;
	String month;

	private void showDatePicker(String title) {
		DisplayMetrics dm = new DisplayMetrics();
		android.view.Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Landscape unless height exceeds width, so a square screen counts as landscape.
		boolean landscape = true;
		if (screenHeight > screenWidth) {
			landscape = false;
		}

		DateDialog dialog = new DateDialog(context, landscape);

		dialog.setOnDateSelectedListener(new DateDialog.OnDataSelectedListener() {
			@Override
			public void onSelected(String year, String month) {
				Logger.debug(TAG2, "year:" + year);
				Logger.debug(TAG2, "month:" + month);
				// A year that is not 4 characters drops the whole selection. A month that is not 2
				// characters leaves the previous month in place, so an old month can pair with a
				// new year.
				if (year != null && year.length() == 4) {
					InputBankCarMoreInfoActivity.this.year = year;
				} else {
					return;
				}
				if (month != null && month.length() == 2) {
					InputBankCarMoreInfoActivity.this.month = month;
				}
				// The field text is written as MM/YY, e.g. month "05" and year "2027" give
				// "05/27"; the submit step rebuilds YYMM from the same fields.
				if (!TextUtils.isEmpty(InputBankCarMoreInfoActivity.this.year
						.substring(2))
						&& !TextUtils.isEmpty(InputBankCarMoreInfoActivity.this.month)) {
					validityView.getEditTextInput().setText(InputBankCarMoreInfoActivity.this.month + "/"
							+ InputBankCarMoreInfoActivity.this.year.substring(2));
				}

				// Refreshed here because the button state depends on the expiry text just written.
				updateSubmitState();
			}
		});

		dialog.show(year, month);
	}

	/**
	 * Accepts CJK ideographs and Extension A, plus general punctuation, CJK symbols and
	 * half/full-width forms, so full-width letters also pass. Checks are per char, so a character
	 * outside the BMP arrives as surrogate halves and is rejected.
	 */
	private boolean isChineseChar(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}

	/**
	 * An empty string returns true; callers reject it through their own length check.
	 */
	private boolean isChineseString(String str) {
		boolean isChinese = true;
		char[] arrayOfCharacter = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			char c = arrayOfCharacter[i];
			if (!isChineseChar(c)) {// 判断是否为中文汉字
				isChinese = false;
				break;
			}
		}
		return isChinese;
	}

	/**
	 * 校验手机号
	 */
	private Boolean checkPhoneNum(String item) {
		// The empty check comes first so the substring(0, 1) below cannot fail on empty input. A
		// first digit other than 1 also clears the field. Example: "1380000" passes the prefix
		// check but fails the 11-digit length check.
		if (TextUtils.isEmpty(item)) {
			// 号码为空
			showToast("手机号码不能为空");
			phoneView.getEditTextInput().requestFocus();
			return false;
		}
		if (!item.substring(0, 1).equalsIgnoreCase("1")) {
			showToast("请输入合法的手机号码");
			phoneView.getEditTextInput().setText("");
			phoneView.getEditTextInput().requestFocus();
			return false;
		}
		if (item.length() != 11) {
			// 长度不合法
			showToast("手机号码长度必须为11位");
			phoneView.getEditTextInput().requestFocus();
			return false;
		}
		return true;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The span runs from index 2 to the end, so with "同意《用户协议》" only "《用户协议》" is clickable.
	 * Clicking opens CommonWebActivity with the configured agreement URL under "key" and 0 under
	 * "title". The transparent highlight removes the tap flash, and LinkMovementMethod is required
	 * for the span to receive clicks.
	 */
	private void setAgreementLink(String agreement, TextView filtView) {
		SpannableString ss = new SpannableString(agreement);

		ClickableSpan span = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ResourceUtils
						.getColor(
								context,
								"ipay_color_value_7"));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.putExtra("key", PayConfigHelper.getInstance()
						.getAgreeUrl());
				intent.putExtra("title", 0);
				intent.setClass(InputBankCarMoreInfoActivity.this,
						CommonWebActivity.class);
				context.startActivity(intent);
			}
		};

		ss.setSpan(span, 2, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		filtView.setHighlightColor(Color.TRANSPARENT);
		filtView.append(ss);
		filtView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Dispatches on msg.arg1. Pages and dialogs read msg.obj as a PageResponse for 20210 and
	 * 20212, and as a String message for the failure codes and the fallback branch.
	 */
	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// No pageId means the result is not final: it queries again with this same handler, so
			// the loop continues until another code arrives. Otherwise the PageResponse is passed
			// under "verify" to the verification-code page.
			if (msg.arg1 == 20210) {

				Intent intent = new Intent();
				PageResponse pr = (PageResponse) msg.obj;
				if (TextUtils.isEmpty(pr.pageId)) {
					// 继续询价
					PayFlow.queryPayResult(InputBankCarMoreInfoActivity.this,
							EXTRA_KEY_CARDINFO, this);
				} else {
					// 提交验证码
					intent.putExtra("verify", pr);
					intent.setClass(InputBankCarMoreInfoActivity.this,
							VerificationCodeActivity.class);
					startActivity(intent);
				}

			} else if (msg.arg1 == 20212) {
				final PageResponse pr = (PageResponse) msg.obj;
				// Without a pageId, codes 0 to 5 show a dialog whose confirm cancels the pay flow;
				// any other code shows an alert, reports "98", and leaves the user on this page.
				if (TextUtils.isEmpty(pr.pageId)) {
					if (pr.getParams().code >= 0 && pr.getParams().code <= 5) {
						// 提示结束支付
						CommonDialog.Builder builder = new CommonDialog.Builder(
								InputBankCarMoreInfoActivity.this);
						builder.setTitle("提示");
						builder.setMessage(pr.getParams().message);
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finishOneKeyPay();
										PayFlow.callback.onPayCancel();
									}
								});
						builder.show();
						builder.setPositiveButton_bg(
								InputBankCarMoreInfoActivity.this,
								"ipay_ui_confirm_disable");

					} else {
						PayFlow.showAlert(InputBankCarMoreInfoActivity.this,
								pr.getParams().message);
						Map<String, String> map = new HashMap<String, String>();
						map.put("msg", "-97");
						map.put("code", pr.getParams().code + "");
						StatisticsReporter.report("98", map);
					}
				} else {
					// "cardno" returns to the card-number page and "exit" shows a dialog that
					// fails the flow with the server's code and message. Any other pageId only
					// shows the message as a toast.
					if (!TextUtils.isEmpty(pr.pageId)
							&& pr.pageId.equalsIgnoreCase("cardno")) {
						// 回到银行卡填写页
						Intent intent = new Intent(
								InputBankCarMoreInfoActivity.this,
								InputBankCarNoActivity.class);
						// CLEAR_TOP finishes the activities above an existing
						// InputBankCarNoActivity in the task, this page included.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(InputBankCarMoreInfoActivity.this,
								pr.getParams().message, Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(pr.pageId)
							&& pr.pageId.equalsIgnoreCase("exit")) {
						// 显示提示信息，结束支付
						final PageResponse page1 = pr;
						CommonDialog.Builder builder = new CommonDialog.Builder(
								InputBankCarMoreInfoActivity.this);
						builder.setTitle("提示");
						builder.setMessage(pr.getParams().message);
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finishOneKeyPay();
										PayFlow.callback.onPayFail(
												page1.getParams().code,
												page1.getParams().message);
									}
								});
						builder.show();
						builder.setPositiveButton_bg(
								InputBankCarMoreInfoActivity.this,
								"ipay_ui_confirm_disable");
						Map<String, String> map = new HashMap<String, String>();
						map.put("msg", "-97");
						map.put("code", pr.getParams().code + "");
						StatisticsReporter.report("98", map);
					} else {
						Toast.makeText(InputBankCarMoreInfoActivity.this,
								pr.getParams().message, Toast.LENGTH_LONG).show();
					}
				}
			} else if (msg.arg1 == 20410) {
				// 支付成功
				finishOneKeyPay();
				PayFlow.callback.onPaySuccess();

				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "0");
				StatisticsReporter.report("100", map);
			} else if (msg.arg1 == 20211) {
				// 失败
				CommonDialog.Builder builder = new CommonDialog.Builder(
						InputBankCarMoreInfoActivity.this);
				builder.setTitle("提示");
				// Failure text arrives as a String in msg.obj; confirming ends the flow and
				// reports failure code -1 with that text.
				final String failMessage = (String) msg.obj;
				builder.setMessage(failMessage);
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finishOneKeyPay();
								PayFlow.callback.onPayFail(
										-1,
										failMessage);
							}
						});
				builder.show();
				builder.setPositiveButton_bg(
						InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");
			} else if (msg.arg1 == 20411) {
				// Same dialog and failure callback as 20211, plus a "98" statistics report with
				// code -1.
				CommonDialog.Builder builder = new CommonDialog.Builder(
						InputBankCarMoreInfoActivity.this);
				builder.setTitle("提示");
				final String failMessage = (String) msg.obj;
				builder.setMessage(failMessage);
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finishOneKeyPay();
								PayFlow.callback.onPayFail(
										-1,
										failMessage);
							}
						});
				builder.show();
				builder.setPositiveButton_bg(
						InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");

				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-97");
				map.put("code", "-1");
				StatisticsReporter.report("98", map);
			} else if (msg.arg1 == 20412) {
				// 查询失败
				CommonDialog.Builder builder = new CommonDialog.Builder(
						InputBankCarMoreInfoActivity.this);
				builder.setTitle("提示");
				// A result that could not be queried shows a fixed message; confirming reports a
				// cancel, not a failure.
				String msgg = "未查询到支付结果，请联系示例支付400-000-0000";
				builder.setMessage(msgg);
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finishOneKeyPay();
								PayFlow.callback.onPayCancel();
							}
						});
				builder.show();
				builder.setPositiveButton_bg(
						InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");

				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-97");
				map.put("code", "-9");
				StatisticsReporter.report("98", map);
			} else if (msg.arg1 == 20413) {
				// Shows the server message from msg.obj; confirming cancels the pay flow.
				CommonDialog.Builder builder = new CommonDialog.Builder(
						InputBankCarMoreInfoActivity.this);
				builder.setTitle("提示");
				builder.setMessage((String) msg.obj);
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finishOneKeyPay();
								PayFlow.callback.onPayCancel();
							}
						});
				builder.show();
				builder.setPositiveButton_bg(
						InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");
			} else {
				// Any other code reports "98" with code -1 and shows msg.obj as an alert, keeping
				// the user on this page.
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "-97");
				map.put("code", "-1");
				StatisticsReporter.report("98", map);

				PayFlow.showAlert(InputBankCarMoreInfoActivity.this,
						(String) msg.obj);
			}

		}
	}
}
