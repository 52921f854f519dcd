/*
 * Stand-in for the WeChat app: the Activity that opens weixin:// links (WeChat WAP pay).
 * It records the link and returns at once without paying. It is not part of the SDK: install()
 * puts it and its weixin:// filter on the device at run time (Robolectric's package manager).
 */
package com.tencent.mm.standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public class WeixinSchemeActivity extends Activity {

    /** The weixin:// link of the last opening. */
    public static volatile String lastUri;

    /** Installs the app on the device: this activity, opening weixin:// links. */
    public static void install(Context context) throws Exception {
        ComponentName app = new ComponentName(context, WeixinSchemeActivity.class);
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("weixin");
        packages.addIntentFilterForActivity(app, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUri = getIntent().getDataString();
        finish();
    }
}
