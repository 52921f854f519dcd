/*
 * Screen for turning password-free small payments on or off and choosing the daily limit.
 * initViews loads the allowed limits in cents, or four defaults if none are configured, and the
 * stored "no_pwd" limit. It builds yuan labels in the same order and preselects the matching
 * option. The switch and list clicks only change smallAmountEnabled and selectedIndex in memory.
 * submitSetting turns these into a limit and sends it through SDKMain, and SetNoPwdCallback saves
 * it on success or shows the error.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSmallAmountValueActivty extends BaseActivity implements
		View.OnClickListener {

	private final String tag = AccountSmallAmountValueActivty.class
			.getSimpleName();
	private TitleBarManageUI titleBar;

	private RelativeLayout backLayout;

	private ImageView amountSwitch;

	/**
	 * Set from the stored limit in initViews, flipped by toggleSmallAmount, and read by
	 * submitSetting to choose between 0 and the selected option.
	 */
	private boolean smallAmountEnabled = true;

	private Button submitButton;

	/**
	 * Limit in cents; starts as the stored value, is overwritten in submitSetting before the
	 * request, and is written back to "no_pwd" only on success.
	 */
	private int noPwdLimit = 0;

	/**
	 * Integer amounts in cents; amountLabels holds the matching label at the same index, so one
	 * selectedIndex addresses both lists.
	 */
	private ArrayList amountOptions;

	private ArrayList amountLabels;

	/**
	 * Compared against the response RetCode; 2020 and 2010 also end the payment flow when the tip
	 * dialog is closed.
	 */
	public final int RetCode_351 = 6411;
	public final int RetCode_352 = 6400;
	public final int RetCode_2020 = 2020;
	public final int RetCode_2010 = 2010;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils
				.getLayoutId(this, "ipay_ui_small_value_layout"));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private IPayLoadingDialog loadingDialog;

	private void showLoading() {
		// Each call creates a new dialog and replaces the reference; hideLoading dismisses only
		// the one currently referenced.
		loadingDialog = new IPayLoadingDialog(this);
		loadingDialog.setMessage("正在保存设置结果...");
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	// 确认是否放弃修改并退出的提示框
	public void showCancleDialog(String title, String message, final int flag) {
		// A null or empty title or message falls back to a default text; confirming finishes the
		// screen without submitting, cancelling just closes the dialog.
		if ((null == title) || ("".equals(title))) {
			title = "提  示";
		}
		if ((null == message) || ("".equals(message))) {
			message = "您确定要退出？";
		}
		final CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setMessageCenter(true);
		builder.setNegativeButton( "取  消",
				new DialogInterface.OnClickListener() {
					
					@Override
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

	@Override
	public void onClick(View v) {
		// Ids are looked up by name at runtime through ResourceUtils, so they are compared with
		// if/else rather than a switch on constants.
		if (v.getId() == ResourceUtils.getId(this,
				"btn_account_amount_set")) {
			toggleSmallAmount();
		} else if (v.getId() == ResourceUtils.getId(this,
				"title_bar_layout_back")) {
			showCancleDialog("提  示", "确定放弃修改免密设置?", 0);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes to the same confirmation as the title-bar back button, so leaving by
		// either path asks first.
		showCancleDialog("提  示", "确定放弃修改免密设置?", 1);
	}

	private void initViews() {
		View mTitleView = findViewById(ResourceUtils.getId(
				this, "fentenix_ui_title_bar"));
		titleBar = new TitleBarManageUI(this, mTitleView);
		titleBar.setMasterTitle("设置小额免密");
		titleBar.setSubTitle("瑞丰收银台");
		titleBar.setRightImageView(-1, View.GONE);
		backLayout = (RelativeLayout) mTitleView
				.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);

		submitButton = (Button) findViewById(ResourceUtils.getId(this, "btn_submit"));
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSetting();
			}
		});

		listContainer = (LinearLayout) findViewById(ResourceUtils.getId(this,
				"ll_listview"));
		amountSwitch = (ImageView) findViewById(ResourceUtils.getId(this,
				"btn_account_amount_set"));
		amountSwitch.setOnClickListener(this);

		tipsText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_amount_tips"));

		// Every element must be an Integer, because the labels and submitSetting cast each one.
		amountOptions = (ArrayList) PayConfigHelper.getInstance().getNoPwdList();

		// 未配置可选额度时使用默认额度（单位：分）
		if (amountOptions == null || amountOptions.size() < 1) {
			if (amountOptions == null) {
				amountOptions = new ArrayList();
			}
			amountOptions.add(5000);
			amountOptions.add(10000);
			amountOptions.add(20000);
			amountOptions.add(50000);
		}

		String nopwd = PayConfigHelper.getInstance().get("no_pwd");
		// An empty value counts as 0, meaning disabled; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		noPwdLimit = TextUtils.isEmpty(nopwd) ? 0 : Integer.parseInt(nopwd);

		amountLabels = new ArrayList();
		// Integer division drops the fractional yuan: 20000 becomes "200元" and 5050 becomes "50元".
		// If the stored limit matches no option, selectedIndex stays 0.
		for (int i = 0; i < amountOptions.size(); i++) {
			amountLabels.add(((Integer) amountOptions.get(i)) / 100 + "元");
			if (noPwdLimit == (Integer) amountOptions.get(i)) {
				selectedIndex = i;
			}
		}

		// The tip always names the selected option, even while the feature is off.
		String text = "使用瑞丰快付和瑞丰币日累计消费金额小于" + amountLabels.get(selectedIndex)
				+ "，无需输入支付密码";
		tipsText.setText(text);

		// Zero or a negative stored limit shows the feature as off.
		if (noPwdLimit <= 0) {
			smallAmountEnabled = false;
		} else {
			smallAmountEnabled = true;
		}

		updateViewState();
	}

	/**
	 * Applies the current flag to the views without changing it; toggleSmallAmount flips the flag
	 * and applies the same two layouts.
	 */
	private void updateViewState() {
		if (smallAmountEnabled) {
			listContainer.setVisibility(View.VISIBLE);
			amountSwitch.setImageResource(ResourceUtils.getDrawableId(
					this, "ipay_ui_radio_group_on"));
			showAmountList();
		} else {
			listContainer.setVisibility(View.GONE);
			amountSwitch.setImageResource(ResourceUtils.getDrawableId(
					this, "ipay_ui_radio_group_off"));
		}
	}

	private void toggleSmallAmount() {
		if (smallAmountEnabled) {
			smallAmountEnabled = false;
			listContainer.setVisibility(View.GONE);
			amountSwitch.setImageResource(ResourceUtils.getDrawableId(
					this, "ipay_ui_radio_group_off"));
		} else {
			smallAmountEnabled = true;
			listContainer.setVisibility(View.VISIBLE);
			amountSwitch.setImageResource(ResourceUtils.getDrawableId(
					this, "ipay_ui_radio_group_on"));
			showAmountList();
		}
	}

	LinearLayout listContainer;
	TextView tipsText;
	private int selectedIndex = 0;

	private void showAmountList() {

		// MyListView measures all rows, so the whole list shows inside listContainer.
		final MyListView amountList = new MyListView(this, null);

		// 子项间距
		amountList.setDividerHeight(0);

		amountList
				.setAdapter((new ArrayAdapter(
						this,
						ResourceUtils
								.getLayoutId(this, "ipay_layout_common_single_dialog_item"),
						ResourceUtils.getId(this, "checked_tv"), amountLabels)));

		amountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice stays in memory only; nothing is saved until submitSetting.
				selectedIndex = position;
				String text = "使用瑞丰快付和瑞丰币日累计消费金额小于"
						+ amountLabels.get(position) + "，无需输入支付密码";
				tipsText.setText(text);

			}

		});
		amountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The checked row only shows because single-choice mode is set on the line before.
		amountList.setItemChecked(selectedIndex, true);
		amountList.setSelection(selectedIndex);

		// The list is rebuilt on each switch-on, so old lists are cleared first instead of
		// stacking up.
		listContainer.removeAllViews();
		listContainer.addView(amountList, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void submitSetting() {
		showLoading();
		// The old password comes from the starting intent; it is null if the extra is missing.
		String oldPassword = getIntent()
				.getStringExtra("OLD_PAY_PWD");
		if (smallAmountEnabled) {
			// Example with the default options: enabled and selectedIndex 1 gives 10000, shown as
			// "100元".
			noPwdLimit = (Integer) amountOptions.get(selectedIndex);
		} else {
			noPwdLimit = 0;
		}

		// The request is asynchronous. SetNoPwdCallback later stores the noPwdLimit already
		// assigned here, so the two must not get out of step.
		SDKMain.getInstance().setNoPwdLimit(
				noPwdLimit, oldPassword,
				new SetNoPwdCallback());
	}

	class SetNoPwdCallback implements RequestCallback {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExeute(JSONObject response) {
			// The loading dialog is closed first, so both success and failure paths leave it
			// hidden.
			hideLoading();
			Logger.debug(tag, "----修改小额免密Json：" + response.toString());

			SetAccountInfoResp resp = (SetAccountInfoResp) SetAccountInfoResp
					.decodeJson(SetAccountInfoResp.class, response);
			// Success needs a decoded response with RetCode 0. Saving "no_pwd" makes the next
			// visit preselect this limit. The code after finish() still runs, so the cashier is
			// told about the returned order.
			if (resp != null && resp.getmHeader().RetCode == 0) {
				showToastAtCenter("保存成功");
				PayConfigHelper.getInstance().put("no_pwd",
						noPwdLimit + "");
				finish();
				if (resp.order != null) {
					Cashier.instance().notifyFeeInfo(resp.order);
					Cashier.instance().notifyPayTypeInfo(resp.order);
				}
			} else {
				// A response that cannot be decoded is treated as code -1 with the network-failure
				// string resource.
				int errorCode = resp == null ? -1 : resp.getmHeader().RetCode;
				String errorMessage = (resp == null || TextUtils.isEmpty(resp
						.getmHeader().ErrMsg)) ? ResourceUtils
						.getString(AccountSmallAmountValueActivty.this, "ipay_network_unconnent")
						: resp.getmHeader().ErrMsg;
				Logger.error(tag, errorMessage);
				// Every branch currently shows the same tip dialog.
				if (errorCode == RetCode_352) {
					showTipDialog("提示", errorMessage, errorCode);
				} else if (errorCode == RetCode_351) {
					showTipDialog("提示", errorMessage, errorCode);
				} else {
					showTipDialog("提示", errorMessage, errorCode);
				}
				HashMap map = new HashMap();
				map.put("msg", errorCode + "");
			}
		}

		@Override
		public void onError(JSONObject errorJson) {
			hideLoading();
			String msg = "";
			int errorCode = -1;
			try {
				// If "ErrMsg" is missing, getString throws before Ret_Code is read, so errorCode
				// stays -1 and the network-failure message is used.
				msg = errorJson.getString("ErrMsg");
				errorCode = errorJson.getInt(ABSHeader.Ret_Code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(msg)) {
				msg = ResourceUtils.getString(
						AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
			}

			HashMap map = new HashMap();
			map.put("msg", errorCode + "");
			// ErrorWrapper shows msg as a centered toast unless the code is -101.
			ErrorWrapper.init(AccountSmallAmountValueActivty.this).onWrapper(
					errorCode, msg);
		}

		@Override
		public void dismissPD() {
		}

	}

	/**
	 * Builds a tip dialog from a custom layout with the image hidden. For RetCode_2020 or
	 * RetCode_2010, the button also calls finishFullPyaHub and reports result 3 with the message
	 * to SDKMain before the dialog closes.
	 */
	private void showTipDialog(String title, final String message,
			final int retCode) {

		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(ResourceUtils
				.getLayoutId(this, "ipay_ui_common_tip_layout"), null);
		TextView textView = (TextView) view.findViewById(ResourceUtils
				.getId(this, "tv_tip"));
		ImageView imageView = (ImageView) view.findViewById(ResourceUtils
				.getId(this, "image_tip"));
		imageView.setVisibility(View.GONE);

		textView.setText(message);
		builder.setContentView(view);

		builder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (retCode == RetCode_2020 || retCode == RetCode_2010) {
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(
									3, "", message);
							HashMap map = new HashMap();
							map.put("msg", retCode + "");
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}

	public class MyListView extends ListView {
		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// 展开全部子项，便于嵌套在外层布局中
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// AT_MOST with Integer.MAX_VALUE >> 2 gives the largest size a MeasureSpec can hold,
			// so the ListView measures the full height of all rows instead of a scrolling
			// viewport.
			int expandSpec = MeasureSpec
					.makeMeasureSpec(Integer.MAX_VALUE
							>> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

}
