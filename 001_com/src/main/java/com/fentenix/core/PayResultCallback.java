/*
 * Interprets each payment-result poll response for PayResultQuery and drives its retry loop by
 * posting message 2 to the query's handler. A retCode of 106 retries after intervalMillis while
 * requestCount lasts, then asks the user whether to keep waiting. A retCode of 0 ends with
 * onSuccess, and any other code either redirects to the page the server names or fails. Success,
 * failure, request errors and the user's close remove pending message 2 and set finished, so no
 * further request is sent.
 */
package com.fentenix.core;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.fentenix.callback.RequestCallback;
import com.fentenix.protocol.response.PageIdResponse;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultCallback implements RequestCallback {

	final PayResultQuery query;

	PayResultCallback(PayResultQuery query) {
		this.query = query;
	}

	@Override
	public void onPreExecute() {
		// none
	}

	@Override
	public void onPostExeute(JSONObject result) {
		PageIdResponse resp = (PageIdResponse) PageIdResponse.create(
				PageIdResponse.class, result);

		// 106: transaction still in progress
		if (106 == resp.getParams().retCode) {
			// With the default count of 12, the first query plus twelve delayed retries means the
			// dialog appears on the thirteenth 106, after about 36 s of delays at a 3 s interval.
			if (query.requestCount > 0) {
				query.requestCount--;
				Logger.info("QueryPayResult", "requestCount ======= "
						+ query.requestCount);
				query.handler.sendEmptyMessageDelayed(2, query.intervalMillis);
			} else {
				PayFlow.dismissLoading();
				CommonDialog.Builder builder = new CommonDialog.Builder(query.activity);
				builder.setTitle("提示")
						.setMessage(
								"您的交易正在进行中，点击确定继续等待交易结果，如有疑问请联系客服4000-000-000。")
						.setCancelable(false)
						.setPositiveButton("等待交易",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Choosing to wait restores the full retry budget, shows
										// the loading dialog again and queries at once.
										query.requestCount = 12;
										PayFlow.showLoading(query.activity);
										query.handler.sendEmptyMessage(2);
									}
								});
				builder.setNeutralButton("关闭",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								query.handler.removeMessages(2);
								query.finished = true;
								query.listener.onCancel();
							}
						});
				builder.show();
			}
			
		} else if (0 == resp.getParams().retCode) {
			query.handler.removeMessages(2);
			query.finished = true;
			query.listener.onSuccess();
		} else {
			if (!TextUtils.isEmpty(resp.getPageId())) {
				// finished is not set on this path, but no message 2 is scheduled either, so no
				// retry follows the redirect.
				query.listener.onUnfinished(resp.getParams().retMsg, resp.getPageId());
			} else {
				query.handler.removeMessages(2);
				query.finished = true;
				String msg = resp.getParams().retMsg;
				if (TextUtils.isEmpty(msg)) {
					msg = "订单支付失败";
				}
				query.listener.onFailure(-1, msg);
			}
		}
	}

	@Override
	public void onError(JSONObject errorObject) {
		query.handler.removeMessages(2);
		query.finished = true;

		String msg = "支付失败，请重试。";
		// isNull is true both for a missing key and for JSON null, so the default text stays in
		// either case; a missing RetCode likewise leaves code at -1.
		if (errorObject.isNull("ErrMsg") == false) {
			try {
				msg = errorObject.getString("ErrMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		int code = -1;
		try {
			code = errorObject.getInt("RetCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		query.listener.onFailure(code, msg);

	}

	@Override
	public void dismissPD() {
	}

}
