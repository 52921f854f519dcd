/*
 * Sits between the order response and the payment page. It reads the PayInfoBean and OrderBean
 * that TenPayHandler put in the Intent, takes the "url" field from the pay-param JSON, and opens
 * WebActivity for a result. The query tag WebActivity returns under QueryTAG becomes a success,
 * failure or cancel call on TenPayHandler.mCallback. That tag is also reported as a statistics
 * event, after which the activity finishes. A missing URL or a JSON error ends in finishActivity,
 * which reports order failure code 600.
 */
package com.fentenix.pay.channel.tenpay.wap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.tenpay.TenPayHandler;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

import org.json.JSONObject;

public class TenpayWapPayActivity extends BaseActivity {

	public final static String TAG = TenpayWapPayActivity.class.getSimpleName();

	/**
	 * 结果查询，该tag作为intent的参数，通过onActivityResult返回值，通报支付的结果。
	 */
	public final static String QueryTAG = "queryTag";

	/**
	 * 查询支付标记。onActivityResult中,查询支付的结果标记。 0标记支付成功
	 * 1标记支付失败 2标记支付取消
	 */
	public int queryTag = 0;

	/**
	 * Checked in onActivityResult so that only the result from WebActivity is mapped onto a
	 * payment outcome.
	 */
	private final int requestCode = 987123;
	private String orderId = "";

	private PayInfoBean payInfo;
	/**
	 * Cleared when WebActivity cannot be started; the error dialog then reports the failure, and a
	 * later onActivityResult reports nothing more.
	 */
	private boolean callbackEnabled = true;
	private OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before reading the extras when MemoryUtils reports the process was reclaimed, so
		// payInfo and orderBean stay null in that case.
		if(MemoryUtils.isMemoryReclaimed(this)) return;
		payInfo = (PayInfoBean) getIntent().getSerializableExtra(
				TenPayHandler.TAG);
		orderId = payInfo.getOrderID();
		orderBean = (OrderBean) getIntent().getSerializableExtra(TAG);

		launchWebPay();

	}

	private void launchWebPay() {
		try {
			// A null or absent "url" leaves the URL empty, which leads to finishActivity; a JSON
			// parse failure reaches the outer catch and does the same.
			JSONObject json = new JSONObject(payInfo.getPayParam());
			String tenPayWap_URL = "";
			if(!json.isNull("url")){
				tenPayWap_URL = json.getString("url");
			}
			Logger.info(TAG, "tenPayWap_URL::" + tenPayWap_URL);
			if (!TextUtils.isEmpty(tenPayWap_URL)) {
				try {

					Intent i = new Intent(this, WebActivity.class);
					i.putExtra(WebActivity.PARAM_REQUIRED_STRING_URL,
							tenPayWap_URL);
					i.putExtra(WebActivity.TAG, payInfo);
					startActivityForResult(i, requestCode);
					
				} catch (Exception e) {
					Logger.info(TAG, "财付通wap调起失败！" + e.toString());
					callbackEnabled = false;
					new CommonDialog.Builder(this)
							.setTitle("支付提示").setCancelable(false)
							.setMessage("财付通wap调起失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialog.cancel();
									// Both branches make the same call, with the order ID, code 0
									// and an empty message, so charge and non-charge orders end
									// alike.
									if (orderBean.isCharge()) {
										TenPayHandler.mCallback.onPayFail(
												orderId, 0, "", null);
									} else {
										TenPayHandler.mCallback.onPayFail(
												orderId, 0, "", null);
									}
									finish();
								}
							}).show();
					
				}
			}else{
				finishActivity();
			}
		} catch (Exception e) {
			finishActivity();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.info(TAG, "code :" + requestCode);
		// Called for every result, before the request code is checked.
		TenPayHandler.mCallback.OnorderSuccess();
		if (requestCode == this.requestCode) {
			if (callbackEnabled) {
				// When QueryTAG is absent the tag defaults to 0 and is handled as success. For
				// example, WebActivity's back(2) arrives as 2 and becomes onPayCancel(10092).
				queryTag = data.getExtras().getInt(QueryTAG, 0);
				if (queryTag == 0) {
					TenPayHandler.mCallback.onPaySuccess(orderId, null);
				} else if (queryTag == 1) {
					TenPayHandler.mCallback.onPayFail(orderId, -100, "支付失败",
							payInfo.getView_Schema());
				} else if (queryTag == 2) {
					TenPayHandler.mCallback
							.onPayCancel(10092);
				}

				HashMap<String,String> attr = new HashMap<String,String>();
				attr.put("code", queryTag + "");
				// Uses the same empty-fee-ID rule as TenPayHandler and reports the query tag as
				// the code under tenpay_return_code.
				if(TextUtils.isEmpty(payInfo.getFeeID())) {
					attr.put("PayType", "充值");
				}else{
					attr.put("PayType", "支付");
				}
				StatisticsReporter.report("tenpay_return_code", attr);
				finish();
			}
		}
	}

	/**
	 * 回调下单失败并退出。
	 */
	public void finishActivity() {

		// Reports the same code 600 and message as TenPayHandler's empty-pay-param case, then
		// closes this activity.
		TenPayHandler.mCallback
				.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
		finish();
	}



}
