/*
 * Builds a vertical list of pay types from a list of Paytype_Schema objects and turns a tap on a
 * row into the next payment step. initLayout wires a fully expanded ListView to the inner adapter,
 * which draws each row's icon, name, promotion text, discount and balance line. onItemClick
 * reports a statistics event, then either hands the schema to SDKMain.startPay or, for types 5 and
 * 6, checks balance, login status and service fee before opening a follow-up activity. The
 * promotion and description maps are read once from ViewInfoCache at construction, and the hosting
 * context must be a PayHubActivity for the pay and finish calls to work.
 */
package com.fentenix.ui.activity.normalpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.NumberFormatter;
import com.fentenix.utils.StatisticsReporter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayTypeListView implements AdapterView.OnItemClickListener {

	private Context context;
	/**
	 * Elements are cast to Paytype_Schema everywhere; the adapter reads this field on every
	 * getCount and getView call rather than keeping its own copy.
	 */
	List listBeans;
	/**
	 * Order amount in the same hundredths unit as the other amounts here; used only to compute the
	 * per-row discount amount.
	 */
	int totalAmount;
	private ArrayList offRecs;
	/**
	 * Keyed by the integer pay type (boxed), unlike ptypeDesc, which is looked up by the pay
	 * type's decimal string.
	 */
	private Map offDesc;
	private Map ptypeDesc;

	public PayTypeListView(Context context, List listBeans, int totalAmount) {
		this.context = context;
		this.listBeans = listBeans;
		this.totalAmount = totalAmount;
		// The cached maps are captured once here, so later changes that replace the cached objects
		// are not seen by this instance.
		ViewInfoCache cache = ViewInfoCache.getInstance();
		offRecs = cache.getOffRecs();
		offDesc = cache.getOffDesc();
		ptypeDesc = cache.getPtypeDesc();
	}

	/**
	 * Replacing the list does not notify the adapter; the new contents appear when the ListView
	 * next asks for count and views.
	 */
	public void setListBeans(List listBeans) {
		this.listBeans = listBeans;
	}

	public List getListBeans() {
		return this.listBeans;
	}

	public LinearLayout initLayout() {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// MyListView measures its full content height so every pay type row is laid out at once.
		MyListView listView = new MyListView(context, null);
		listView.setDividerHeight(0);
		listView.setAdapter(new PayTypeListAdapter(context));
		listView.setOnItemClickListener(this);

		layout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The shared flag is cleared before any work so repeated taps are ignored; only the type 5
		// and 6 branch sets it back to true here.
		if (SDKMain.isClick) {
			SDKMain.isClick = false;
			// The row position indexes listBeans directly, the same list getCount uses, because
			// getItem returns null.
			Paytype_Schema paytype_Schema = (Paytype_Schema) listBeans.get(position);
			int paytypeMark = paytype_Schema.PayType;
			switch (paytypeMark) {
				case 1:
					StatisticsReporter.onEvent("cashier_click_mobilecardspay", null);
					break;
				case 2:
					StatisticsReporter.onEvent("cashier_click_gamecardspay", null);
					break;
				case 4:
					StatisticsReporter.onEvent("cashier_click_cupay", null);
					break;
				case 5:
					StatisticsReporter.onEvent("cashier_click_ipay", null);
					break;
				case 6:
					StatisticsReporter.onEvent("cashier_click_ifastpay", null);
					break;
				case 30:
					StatisticsReporter.onEvent("cashier_click_10086sms", null);
					break;
				case 31:
					StatisticsReporter.onEvent("cashier_click_10010sms", null);
					break;
				case 32:
					StatisticsReporter.onEvent("cashier_click_10000sms", null);
					break;
				case 401:
					StatisticsReporter.onEvent("cashier_click_alipay", null);
					break;
				case 402:
					StatisticsReporter.onEvent("cashier_click_tenpay", null);
					break;
				case 403:
					StatisticsReporter.onEvent("cashier_pay_wechatpay", null);
					break;
				default:
					break;
			}

			// Types 5 and 6 stay in this view for balance, login and fee checks; every other type
			// goes straight to SDKMain with a PayHubActivity context.
			if (paytypeMark == 6 || paytypeMark == 5) {
				handlePayChoice(paytype_Schema);
				SDKMain.isClick = true;
			}
			else {
				SDKMain.getInstance().startPay(SDKMain.getInstance().bulidPayInfo(paytype_Schema), (PayHubActivity) context);
			}
		}
	}

	private void handlePayChoice(Paytype_Schema paytype_Schema) {
		// Only type 5 can be reported as insufficient, so type 6 always continues to the fee
		// check.
		if (isBalanceInsufficient(paytype_Schema))
		{
			// Status R or T gets the top-up dialog; any other status is asked to log in first.
			if (SDKMain.getInstance().getUserStatus().equals("R") || SDKMain.getInstance().getUserStatus().equals("T"))
			{
				showBalanceInsufficientDialog(paytype_Schema);
			}
			else {
				showLoginRequiredDialog(paytype_Schema);
			}
		}
		else {
			if (hasServiceFee(paytype_Schema)) {
				showServiceFeeDialog(paytype_Schema);
			}
			else {
				launchPayHub(paytype_Schema);
			}
		}
	}

	private void showServiceFeeDialog(final Paytype_Schema paytype_Schema) {

		// Example: finalPay 1050 with Discount 105 gives a fee of 50, so the message shows 10.5
		// followed by the fee formatted as 0.50.
		int finalPay = Cashier.instance().getFinalPay(paytype_Schema);
		int serviceFee = calcServiceFee(paytype_Schema, finalPay);
		String payInfo = "\u672c\u6b21\u9700\u652f\u4ed8" + finalPay / 100.0F + "\u5143";
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// No dialog and no launch happen when the fee is zero; handlePayChoice only calls this
		// after hasServiceFee returned true.
		if (serviceFee > 0) {
			showConfirmDialog(payInfo + "\uff0c\u5176\u4e2d\u624b\u7eed\u8d39" + decimalFormat.format(serviceFee / 100.0f) + "\u5143", (Activity) context, paytype_Schema);
		}
	}

	private void showConfirmDialog(String message, Activity activity, final Paytype_Schema paytype_Schema) {
		// The dialog cannot be dismissed with back; only the positive button proceeds to
		// launchPayHub, the negative one just closes it.
		new CommonDialog.Builder(activity).setTitle(paytype_Schema.PayTypeDesc + "\u652f\u4ed8").setCancelable(false).setMessage(message).setPositiveButton("\u652f  \u4ed8", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
				launchPayHub(paytype_Schema);
			}
		}).setNegativeButton("\u53d6  \u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).show();
	}

	private boolean hasServiceFee(Paytype_Schema paytype_Schema) {
		int finalPay = Cashier.instance().getFinalPay(paytype_Schema);
		int serviceFee = calcServiceFee(paytype_Schema, finalPay);
		if (serviceFee > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A pay password is required only when the final pay exceeds the no-password limit and the
	 * cashier user type is T.
	 */
	private boolean needPayPassword(Paytype_Schema paytype_Schema) {
		boolean needPass = false;
		if ((Cashier.instance().getFinalPay(paytype_Schema) > Cashier.instance().getNoPwdLimit()) && Cashier.instance().getUserType().equals("T")) {
			needPass = true;
		}
		return needPass;
	}

	private boolean isBalanceInsufficient(Paytype_Schema paytype_Schema) {
		boolean isInsufficient = false;
		// Example: final pay 1000 against a balance of 800 with PayType 5 returns true; the same
		// amounts with PayType 6 return false.
		if ((Cashier.instance().getFinalPay(paytype_Schema) > Cashier.instance().getBalance()) && (paytype_Schema.PayType == 5)) {
			isInsufficient = true;
		}
		return isInsufficient;
	}

	private void launchPayHub(Paytype_Schema paytype_Schema) {

		if (needPayPassword(paytype_Schema)) {
			// The flag is written onto SDKMain's current pay type object so the activity opened
			// below can see that a password is needed.
			SDKMain.getInstance().getmCurrPayType().reqPayPwd = 1;
		}
		Intent intent = new Intent();
		// Only types 6 and 5 pick a target class; this method is reached only through
		// handlePayChoice and the fee dialog, which are used only for those two types.
		if (6 == paytype_Schema.PayType) {
			intent.setClass(context, MiniPayHubActivity.class);
		}
		else if (5 == paytype_Schema.PayType) {
			intent.setClass(context, FenteNixHubActivity.class);
		}
		intent.putExtra("COME_TYPE", 1);
		intent.putExtra("PAY_TYPE_MARK", paytype_Schema.PayType);
		intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		// The hosting PayHubActivity is finished right after the new activity starts, so the list
		// is not left behind it.
		context.startActivity(intent);
		((PayHubActivity) context).finish();
	}

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout topLayout;
		LinearLayout bottomLayout;
		TextView chargeButton;
		TextView msgView;
		TextView nameView;
		ImageView icon;
		TextView recommendView;
		TextView discountView;
	}

	public class PayTypeListAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		private Context context;

		public PayTypeListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {

			return listBeans.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows are resolved from listBeans by position in onItemClick, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps the state of its previous pay type, so each branch below sets
			// the visibility of every optional view again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(ResourceUtils.getLayout(context, "ipay_ui_pay_type_item"), parent, false);
				holder.topLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getId(context, "ll_pay_type_item_top"));
				holder.bottomLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getId(context, "ll_pay_type_item_bottom"));
				holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "iv_pay_type_icon"));
				holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_pay_type_name"));
				holder.recommendView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_pay_type_recommend"));
				holder.discountView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_pay_type_discount"));
				holder.msgView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_pay_type_msg"));
				holder.chargeButton = (TextView) convertView.findViewById(ResourceUtils.getId(context, "btn_charge"));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			Paytype_Schema paytype_Schema = (Paytype_Schema) listBeans.get(position);
			holder.icon.setBackgroundResource(getPayTypeIcon(paytype_Schema.PayType));
			holder.nameView.setText(paytype_Schema.PayTypeDesc);
			// A present key with an empty or null message hides the recommendation the same way a
			// missing key does.
			if (offDesc.containsKey(paytype_Schema.PayType)) {
				String msg = (String) offDesc.get(paytype_Schema.PayType);
				if (!TextUtils.isEmpty(msg)) {
					holder.recommendView.setVisibility(View.VISIBLE);
					holder.recommendView.setText(msg);
				}
				else {
					holder.recommendView.setVisibility(View.GONE);
				}
			}
			else {
				holder.recommendView.setVisibility(View.GONE);
			}
			// Example: Discount 95 and totalAmount 1000 give (5 * 1000) / 100 = 50, shown as 0.50;
			// with totalAmount 10 the result is 0 and the label is hidden, as it is for Discount
			// 0, 100 or above.
			if ((paytype_Schema.Discount > 0) && (paytype_Schema.Discount < 100)) {
				int discount = ((100 - paytype_Schema.Discount) * totalAmount) / 100;
				if (discount < 1) {
					holder.discountView.setVisibility(View.GONE);
				}
				else {
					String discountTxt = new BigDecimal(discount).divide(new BigDecimal(100)).setScale(2).toString();
					holder.discountView.setText("\u7acb\u51cf" + discountTxt + "\u5143");
					holder.discountView.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.discountView.setVisibility(View.GONE);
			}

			String balanceTxt;
			String balance_yuan_Txt;
			if (paytype_Schema.PayType == 5) {
				// Example: a balance of 1234 shows 123.4 in the highlighted part and 12.34 in the
				// bracketed part, from dividing by 10 and by 100.
				balanceTxt = new BigDecimal(Cashier.instance().getBalance()).divide(new BigDecimal(10)).setScale(1).toString();
				balance_yuan_Txt = new BigDecimal(Cashier.instance().getBalance()).divide(new BigDecimal(100)).setScale(2).toString();
				Spanned msgSpanned = Html.fromHtml("\u4f59\u989d\uff1a<font color='#ef772e'>" + balanceTxt + "</font> \u7231\u8d1d\u5e01\uff08" + balance_yuan_Txt + "\u5143\uff09");
				holder.msgView.setText(msgSpanned);
				holder.msgView.setVisibility(View.VISIBLE);
				if (SDKMain.getInstance().getUserStatus().equals("Q")) {
					holder.chargeButton.setVisibility(View.GONE);
				}
				else if (SDKMain.getInstance().getUserStatus().equals("R") || SDKMain.getInstance().getUserStatus().equals("T")) {
					holder.chargeButton.setVisibility(View.VISIBLE);
					// A new listener replaces the old one on each bind, so the button in a
					// recycled row always opens ChargeActivity from this adapter's context.
					holder.chargeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StatisticsReporter.onEvent("cashier_click_recharge", null);
							Intent intent = new Intent();
							intent.setClass(context, ChargeActivity.class);
							context.startActivity(intent);
						}
					});
				}
				else {
					holder.chargeButton.setVisibility(View.GONE);
				}
			}
			else {
				holder.chargeButton.setVisibility(View.GONE);
				// A null map, a missing key or an empty string all hide the message line.
				if (ptypeDesc != null) {
					String payTypeMsg = (String) ptypeDesc.get(String.valueOf(paytype_Schema.PayType));
					if ((payTypeMsg != null) && (!"".equals(payTypeMsg))) {
						holder.msgView.setText(payTypeMsg);
						holder.msgView.setVisibility(View.VISIBLE);
					}
					else {
						holder.msgView.setVisibility(View.GONE);
					}
				}
				else {
					holder.msgView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	// Fee share of the final pay when the pay type's Discount is above 100 percent
	private int calcServiceFee(Paytype_Schema schema, int finalPay) {
		int serviceFee = 0;
		int original = 0;
		if (schema.Discount > 100) {
			// Example: finalPay 1000 and Discount 103 give 1000 / 103 = 9.70 after rounding down
			// to two places, then 970 as the base amount and 970 * 0.03 = 29.10, truncated to a
			// fee of 29.
			original = new BigDecimal(finalPay).divide(new BigDecimal(schema.Discount), 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal((100))).intValue();
			serviceFee = new BigDecimal(original).multiply(new BigDecimal(schema.Discount - 100).divide(new BigDecimal(100))).intValue();
		}

		return serviceFee;
	}

	public class MyListView extends ListView {

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
			// MeasureSpec, so AT_MOST with it lets the list report the height of all rows instead
			// of scrolling.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public class MyGridView extends GridView {

		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The same unbounded height measure as MyListView, applied to a grid.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	/**
	 * Maps a pay type number to a drawable resource id; types 30, 31 and 32 share one icon, and
	 * unknown types fall back to the icon used for type 5.
	 */
	private int getPayTypeIcon(int payType) {
		int resid;
		if (payType == 401) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_alipay");
		}
		else if (payType == 402) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_tenpay");
		}
		else if (payType == 2) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_gamecard");
		}
		else if (payType == 1) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_phonecard");
		}
		else if (payType == 6) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_fastpay");
		}
		else if (payType == 4) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_unionpay");
		}
		else if (payType == 5) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_aibeibi");
		}
		else if (payType == 30 || payType == 32 || payType == 31) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_phonebalance");
		}
		else if (payType == 403) {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_weixin");
		}
		else {
			resid = ResourceUtils.getDrawable(context, "ipay_icon_paytype_aibeibi");
		}
		return resid;
	}

	private void showBalanceInsufficientDialog(final Paytype_Schema schema) {
		String message = "";
		String title = "\u63d0\u793a";

		int finalPay = Cashier.instance().getFinalPay(schema);
		int serviceFee = calcServiceFee(schema, finalPay);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Amounts are turned into two-decimal strings here and then parsed back and multiplied by
		// 100 for NumberFormatter, so 1050 becomes "10.50" and then 1050.0.
		String actualPay = decimalFormat.format(new BigDecimal(finalPay).divide(new BigDecimal(100)).doubleValue());
		String feeRmb = decimalFormat.format(new BigDecimal(serviceFee).divide(new BigDecimal(100)).doubleValue());
		// Without a fee the message is fixed text; with a fee it lists the total and the fee
		// before asking for a top-up.
		if (serviceFee == 0)
		{
			message = "\u7231\u8d1d\u5e01\u4f59\u989d\u4e0d\u8db3,\u65e0\u6cd5\u5b8c\u6210\u652f\u4ed8!";
		}
		else {
			message = "\u60a8\u5171\u9700\u652f\u4ed8" + NumberFormatter.formatAmount(Double.valueOf(actualPay) * 100, "");
			message += "\u5143\uff0c\u5176\u4e2d\u624b\u7eed\u8d39" + NumberFormatter.formatAmount(Float.valueOf(feeRmb) * 100, "");
			message += "\u5143\u3002\u5f53\u524d\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u8fdb\u884c\u5145\u503c!";
		}
		// Cancelable, unlike the fee dialog; the negative button only closes it so another pay
		// type can be chosen, and the positive one opens ChargeActivity.
		new CommonDialog.Builder(context).setCancelable(true).setTitle(title).setMessage(message).setNegativeButton("\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).setPositiveButton("\u53bb\u5145\u503c", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(context, ChargeActivity.class);
				context.startActivity(intent);
			}
		}).show();
	}

	private void showLoginRequiredDialog(final Paytype_Schema schema) {
		String message = "";
		String title = "\u63d0\u793a";
		// Reached from handlePayChoice only when the balance is insufficient and the user status
		// is neither R nor T.
		message = "\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u4f7f\u7528\u7231\u8d1d\u5e01\u652f\u4ed8";
		new CommonDialog.Builder(context).setCancelable(true).setTitle(title).setMessage(message).setNegativeButton("\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).setPositiveButton("\u53bb\u767b\u5f55", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialog.cancel();
				// Starts the SDK login flow after the dialog is closed.
				acount();
			}
		}).show();

	}

	/**
	 * Fills a LoginEntity with fixed flags and hands it to SDKMain.userAuth, which needs the
	 * context to be an Activity.
	 */
	public void acount() {
		LoginEntity entity = new LoginEntity();
		entity.setRegType(3);
		entity.setIsAccountSw(true);
		entity.setShowReg(true);
		entity.setLogin(true);
		entity.setPhoneOccupied(true);
		entity.setCanBack(true);
		Open_Schema openid = SDKMain.getInstance().getOpenSchema();
		// The open-ID flag is set only when an open schema exists and its Bind value is not -1.
		if ((openid != null) && (openid.Bind != -1)) {
			entity.setHasOpenID(true);
		}
		else {
			entity.setHasOpenID(false);
		}
		SDKMain.getInstance().userAuth((Activity) context, entity);
	}

}
