/*
 * Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (no UnionPay plug-in here).
 * startPayByJAR opens the given pay Activity (the stand-in com.unionpay.uppay.PayActivity) for a
 * result; that Activity answers pay_result=cancel unless a test set another result.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
