/*
 * Stand-in for the UnionPay SDK's pay screen com.unionpay.uppay.PayActivity.
 * It returns at once with the extra pay_result=cancel. Only a test's own call sets another result:
 * PayActivity.nextPayResult ("success" or "fail") is used by the next payment, then falls back to
 * cancel.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** pay_result of the next payment; null means cancel. Set only by tests. */
    public static volatile String nextPayResult;

    /** The tn (PayParam) of the last payment. */
    public static volatile String lastTn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastTn = getIntent().getStringExtra("tn");
        String result = nextPayResult;
        nextPayResult = null;
        Intent data = new Intent();
        data.putExtra("pay_result", result == null ? "cancel" : result);
        setResult(RESULT_OK, data);
        finish();
    }
}
