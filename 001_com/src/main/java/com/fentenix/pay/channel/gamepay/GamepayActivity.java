/*
 * Shows the Nocard_pay view for the order in GamePayHandler.currentOrder and connects it to the
 * application's handler. Pressing back logs a cancel statistic and sends a -101 response through
 * that handler, which GamePayHandler reports as onPayCancel.
 */
package com.fentenix.pay.channel.gamepay;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

public class GamepayActivity extends BaseActivity
{
	private final String logTag = GamepayActivity.class.getSimpleName();
	private OrderBean orderBean;
	private Nocard_pay payView;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// requestWindowFeature must run before setContentView, which the order here keeps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (MemoryUtils.finishIfNoSession(this))
		{
			return;
		}

		orderBean = GamePayHandler.currentOrder;
		// When no startPay has set the order, the activity closes without sending anything to the
		// handler.
		if (null == orderBean)
		{
			finish();
			return;
		}

		payView = new Nocard_pay(this, orderBean, GamePayApplication.getInstance().getHandler());
		setContentView(payView);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// PayType 1 is logged as a mobile-card cancel, and any other type as a game-card cancel.
		if (orderBean.getPayChannel().PayType == 1)
		{
			StatisticsReporter.report("cashier_cancel_mobilecardspay", null);
		}
		else
		{
			StatisticsReporter.report("cashier_cancel_gamecardspay", null);
		}
		// Message.what stays 0, which is fine because the handler only looks at the return code in
		// obj.
		OrderMsgResponse r = new OrderMsgResponse();
		r.setRetCode(-101);
		Message m = new Message();
		m.obj = r;
		GamePayApplication.getInstance().getHandler().sendMessage(m);
	}

	@Override
	protected void onDestroy()
	{
		Logger.info(logTag, "onDestroy");
		super.onDestroy();
	}
}
