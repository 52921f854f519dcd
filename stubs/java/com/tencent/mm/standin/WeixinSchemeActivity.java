/*
 * Stand-in for the WeChat app: the Activity that opens weixin:// links (WeChat WAP pay).
 * It records the link and returns at once without paying.
 */
package com.tencent.mm.standin;

import android.app.Activity;
import android.os.Bundle;

public class WeixinSchemeActivity extends Activity {

    /** The weixin:// link of the last opening. */
    public static volatile String lastUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUri = getIntent().getDataString();
        finish();
    }
}
