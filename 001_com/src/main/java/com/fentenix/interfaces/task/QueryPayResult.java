/*
 * Polls the server for the result of a payment or recharge order and reports the outcome through a
 * QueryPayResultCallback. queryPayResult builds the request and a response callback and sends it.
 * Pending replies schedule a resend through the handler every intervalMillis, up to maxRetries
 * times, and after that a dialog lets the user restart polling or cancel. Once the query ends, the
 * finished flag blocks every further send. The handler is bound to the looper of the thread that
 * constructs this object.
 */
package com.fentenix.interfaces.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ProgressDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import org.json.JSONObject;

import java.util.HashMap;

public class QueryPayResult
{
	Activity							activity;
	private PreferencesHelper			preferencesHelper;
	private boolean isCharge;
	private String orderId;
	private int amount;
	private QueryPayResultCallback callback;

	/**
	 * 查询次数
	 */
	/** 超过此次数，才提示失败 */
	int 							maxRetries		= 3;
	/** 暂存当前查询次数 */
	volatile int					retryCount;

	/** 查询间隔，默认是5秒 */
	private int						intervalSeconds	= 5;
	/**
	 * Derived in the constructor from intervalSeconds: 5 * 1000 = 5000 ms between automatic
	 * resends.
	 */
	int 							intervalMillis;

	/**
	 * Set only by dismissPD and never reset, so after a query ends this instance sends nothing
	 * more.
	 */
	volatile boolean				finished			= false;

	private QueryReq				queryReq;
	private RequestCallback			queryCallback;

	public QueryPayResult(Activity activty)
	{
		this.activity = activty;
		preferencesHelper = new PreferencesHelper(activity);
		intervalMillis = intervalSeconds * 1000;
		// With maxRetries 3, a pending result is queried four times in all (first send plus three
		// resends) before the dialog appears.
		retryCount = maxRetries;
	}

	public void queryPayResult(boolean isCharge, String orderId, int amount,
			QueryPayResultCallback callback)
	{
		Logger.debugMethod("PayActivity", "queryPayResult()", "start query payResult");
		this.isCharge = isCharge;
		this.orderId = orderId;
		this.amount = amount;
		this.callback = callback;
		queryReq = new QueryReq(orderId);

		String message = "";
		if (isCharge)
		{
			message = "正在查询充值结果...";
		}
		else
		{
			message = "正在查询支付结果...";
		}

		createCallback(isCharge, amount, callback, message);

		sendQuery(queryReq, queryCallback);

	}

	private void createCallback(final boolean isCharge,
			final Integer amount, final QueryPayResultCallback callback,
			final String message)
	{
		queryCallback = new RequestCallback()
		{
			private ProgressDialog	progressDialog	=
														new ProgressDialog(activity,
																message);

			@Override
			public void onPreExecute()
			{
				Logger.verbose("QueryPayResult", "onPreExecute");
			}

			@Override
			public void onPostExeute(JSONObject obj)
			{
				Logger.verbose("QueryPayResult", "onPostExeute");
				QueryRsp response = (QueryRsp) Response.decodeJson(
						QueryRsp.class, obj);

				// -99 is kept when the reply cannot be decoded and counts as pending, so a null
				// response never reaches the failure branch.
				int retCode = -99;

				if (response != null)
					retCode = response.getmHeader().RetCode;

				Logger.info("QueryPayResult", "pay response.getRetCode() = "
						+ retCode);

				// Code 0 ends with success. The codes -2, -1, -99 and 6900 count as pending and go
				// to retryOrAsk. Any other code ends the query as a failure.
				if (retCode == 0)
				{// 成功
					dismissPD();
					if (callback != null)
					{
						callback.onQueryPayResultSuccess(response);
					}
				}else if (retCode == -2|| retCode == -1 || retCode == -99
						|| retCode == 6900)
				{
					// 继续查询
					retryOrAsk(amount);
				}
				else
				{
					// 查询结果失败，返回
					dismissPD();
					// response is non-null here because a failed decode leaves retCode at -99. An
					// empty ErrMsg is replaced by the ipay_network_unconnent resource string.
					String errMsgtemp = response.getmHeader().ErrMsg;
					if (TextUtils.isEmpty(errMsgtemp))
					{
						errMsgtemp = ResourceUtils.getString(
								activity, "ipay_network_unconnent");
					}

					String commercialOrderId = "";
					
					// The failure calls differ only in extras: 6420 passes an empty order id
					// string, 6903 and 6904 pass the whole response, and other codes pass none.
					if (retCode == 6420)
					{
						if (callback != null)
						{
							callback.onQueryPayResultFail(retCode, errMsgtemp, commercialOrderId);
						}
					}
					else if (retCode == 6903)
					{
						if (callback != null)
						{
							callback.onQueryPayResultFail(retCode, errMsgtemp, response);
						}
					}
					else if (retCode == 6904)
					{
						if (callback != null)
						{
							callback.onQueryPayResultFail(retCode, errMsgtemp, response);
						}
					}
					else
					{
						if (callback != null)
						{
							callback.onQueryPayResultFail(retCode, errMsgtemp);
						}
					}
				}
			}

			@Override
			public void onError(JSONObject obj)
			{
				ErrorRsp response = new ErrorRsp();
				response.bodyReadFrom(obj);

				// Transport errors are retried like pending replies, but only when a result
				// callback was given; otherwise nothing further happens.
				if (callback != null)
				{
					retryOrAsk(amount);
				}
			}

			@Override
			public void dismissPD()
			{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				// Setting finished and dropping any queued message 2 together keep an already
				// scheduled resend from running after the result is known.
				finished = true;
				if (handler != null)
				{
					handler.removeMessages(2);
				}
			}

			private void retryOrAsk(final Integer amount)
			{
				if (retryCount > 0)
				{// 如果满足条件，则自动重试
					retryCount--;

					if (handler != null)
						handler.sendEmptyMessageDelayed(2, intervalMillis);
					return;
				}

				// The progress dialog is closed directly rather than through dismissPD, so
				// finished stays false and choosing to continue can still send.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				CommonDialog.Builder builder = new CommonDialog.Builder(activity);
				builder.setTitle(ResourceUtils
						.getString(activity, "ipay_common_dialog_title"))
						.setCancelable(false)
						.setPositiveButton("继续查询", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								if (dialog != null)
									dialog.dismiss();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "continue_search");
								StatisticsReporter.report("search_callback",
										map);
								// Refills the retry budget and posts message 3, which rebuilds the
								// request and callback through queryPayResult with the stored
								// order fields.
								retryCount = maxRetries;
								handler.sendEmptyMessage(3);
							}
						})
						.setNegativeButton("取消查询", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Ends the query for good through dismissPD and reports code -1010
								// with a null message.
								dismissPD();
								if (dialog != null)
									dialog.dismiss();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "cancel_search");
								StatisticsReporter.report("search_callback",
										map);
								callback.onQueryPayResultFail(-1010,
										null);
							}
						});

				if (!isCharge)
				{
					builder.setMessage("未查到支付结果，是否继续查询");
				}
				else
				{
					builder.setMessage("未查到充值结果，是否继续查询");
				}

				CommonDialog.Builder cb = builder;
				cb.show();
			}

		};
	}

	@SuppressLint("HandlerLeak")
	Handler	handler = new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							// Message 2 resends the current request with the current callback.
							// Message 3 restarts from queryPayResult.
							switch (msg.what)
							{
							case 2:
								sendQuery(queryReq, queryCallback);
								break;
							case 3:
								queryPayResult(isCharge, orderId, amount, callback);
								break;
							default:
								break;
							}
						}
					};

	private void sendQuery(QueryReq query, RequestCallback callback)
	{
		if (!finished)
			HttpReqTask.getInstance().query(query, callback);
	}
}
