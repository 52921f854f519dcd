package com.fentenix.sms.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.fentenix.sms.callback.OnPayListener;
import com.fentenix.sms.model.Order;
import com.fentenix.sms.net.RequestManager;
import com.fentenix.sms.pay.PayStrategy;

import java.text.DecimalFormat;

/**
 * The SMS pay dialogs: one progress dialog while a request runs, and the confirm dialog (dialog)
 * for the current order.
 */
public class UI {
	/** The confirm dialog that is showing, or null. */
	public static Dialog dialog;

	private static ProgressDialog progressDialog;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void dismissDialog(Dialog d) {
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
		if (d == dialog) {
			dialog = null;
		}
	}

	/**
	 * Shows the progress dialog on the activity's UI thread; the back key there cancels the
	 * request, and cancelling the dialog cancels the payment.
	 */
	public static void showProgress(Activity activity, String message,
			RequestManager requestManager) {
		activity.runOnUiThread(new ShowProgressRunnable(activity, message,
				requestManager));
	}

	public static void showProgressDialog(Activity activity, String message,
			RequestManager requestManager) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new RequestCancelKeyListener(
				requestManager));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				PayStrategy.getInstance().payCancel();
			}
		});
		progressDialog.show();
	}

	/**
	 * May be called from any thread; the dialog is closed on the UI thread.
	 */
	public static void closeProgressDialog() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * Asks the player to confirm the SMS payment of the order: confirm sends the confirmation,
	 * cancel and the back key cancel the payment.
	 */
	public static void showPayDialog(Activity activity, Order order,
			OnPayListener payListener) {
		dismissDialog(dialog);
		Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(id(activity, "ipay_sms_pay_dialog", "layout"));
		TextView message = (TextView) d.findViewById(id(activity, "tv_sms_pay_msg", "id"));
		message.setText("本次将通过短信支付"
				+ new DecimalFormat("0.00").format(order.channel_price / 100.0)
				+ "元，费用由运营商代收，确认支付吗？");
		d.findViewById(id(activity, "btn_sms_pay_confirm", "id")).setOnClickListener(
				new ConfirmPayClickListener(payListener, activity));
		d.findViewById(id(activity, "btn_sms_pay_cancel", "id")).setOnClickListener(
				new CancelPayClickListener());
		d.setOnKeyListener(new PayDialogKeyListener());
		d.setCancelable(false);
		dialog = d;
		d.show();
	}

	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
