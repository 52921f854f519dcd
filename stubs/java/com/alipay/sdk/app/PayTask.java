/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (no Alipay app or server here).
 * pay/payV2 answer user-cancelled (resultStatus 6001). Only a test's own call sets another result:
 * PayTask.nextResultStatus is used by the next payment, then falls back to 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String CANCELLED = "6001";

    /** The result status of the next payment; null means user-cancelled. Set only by tests. */
    public static volatile String nextResultStatus;

    /** The order string of the last payment. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) {
            status = CANCELLED;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> r = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={}";
    }
}
