/*
 * Runs one Alipay payment on a worker thread and turns the raw result string into a pay-callback
 * status on the UI thread. PayApi.payByAlipay creates it and starts it on a new Thread.
 */
package com.ralsavel.sdk.api;

import android.app.Activity;

import cn.evtarix.lthttp.queue.ThreadUtils;

import com.alipay.sdk.app.PayTask;
import com.ralsavel.sdk.SDKState;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.view.SdkManager;

class AliPayRunnable implements Runnable {
  final PayApi payApi;
  final String payInfo;
  final Activity activity;

  AliPayRunnable(PayApi api, String info, Activity act) {
    payApi = api;
    payInfo = info;
    activity = act;
  }

  public void run() {
    // 构造PayTask 对象
    payApi.alipayTask = new PayTask(payApi.activity);
    // 调用支付接口，获取支付结果
    final String result = payApi.alipayTask.pay(payInfo, true);

    // The blocking pay call stays on the worker thread; the callback and finish() are posted back
    // to the UI thread.
    ThreadUtils.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Logger.info("sendAliPay==>RESULT==>", result);
        if (SdkManager.getInstance().payCallback != null) {
          // Status is matched as a substring of the raw result: 9000 is success, 6001 is cancel,
          // and 8000 or 6004 mean still processing and send nothing. Any other text is a failure.
          if (result.contains("resultStatus={9000}")) {
            //支付成功
            SdkManager.getInstance().payCallback.callback(SDKState.PAY_SUCCESS, "支付成功!");
            activity.finish();
          } else if (result.contains("resultStatus={6001}")) {
            //用户中途取消
            SdkManager.getInstance().payCallback.callback(SDKState.PAY_CANCEL, "支付取消!");
          } else if (result.contains("resultStatus={8000}")
              || result.contains("resultStatus={6004}")) {
            //支付处理中
          } else {
            //支付失败
            SdkManager.getInstance().payCallback.callback(SDKState.PAY_ERROR, "支付失败!");
          }
        }
      }
    });
  }
}
