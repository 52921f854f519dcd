/*
 * Shows the recharge screen: onCreate inflates the layout by resource name and fills in the title
 * bar texts. It then asks SDKMain for the available charge types and places the layout built by a
 * ChargeTypeListView into the list container. Leaving the screen through the title bar's left area
 * closes the activity. The system back key also reports a cancel event.
 */
package com.fentenix.ui.activity.normalpay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.List;

public class ChargeActivity extends PayBaseActivity implements OnClickListener {
    public static final int PARM_INT_REQUEST_PAGE_CODE = 800;

    RelativeLayout titleLeftLayout;
    ImageView backIcon;
    TextView titleText;
    TextView leftMsgText;
    TextView rightMsgText;
    TextView balanceText;

    LinearLayout chargeListLayout;

    @Override
    protected void onBankBindAction(String purchaseID) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onBankUnbindAction(String bankInfo) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through ResourceUtils, so every name
        // used here must match a resource packaged with the app.
        setContentView(ResourceUtils.getLayoutId(this, "ipay_ui_charge_layout"));
        // initViews must run before initChargeList, because the list is added into
        // chargeListLayout, which stays null until initViews finds it.
        initViews();
        initChargeList();
    }

    private void initViews() {
        // The left message text is reached through the title bar view, so the lookup is limited to
        // that bar.
        View navigationbar = findViewById(ResourceUtils.getId(this, "v_title_bar_aipay"));
        ((TextView) navigationbar.findViewById(ResourceUtils.getId(this, "tv_left_activity_msg")))
                .setText("星橙收银台");

        titleLeftLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_left_activity"));
        backIcon = (ImageView) findViewById(ResourceUtils.getId(this, "iv_left_activity_back"));
        titleText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_title"));
        leftMsgText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_msg"));
        rightMsgText = (TextView) findViewById(ResourceUtils.getId(this, "tv_right_activity_msg"));
        balanceText = (TextView) findViewById(ResourceUtils.getId(this, "tv_yingyongdou"));

        titleText.setText("充值星橙币");
        balanceText.setText("星橙币");

        chargeListLayout =(LinearLayout) findViewById(ResourceUtils.getId(this, "ll_charge_listview"));
        // Only the left area gets this activity as its listener; onClick tells views apart by
        // comparing the clicked id against ids resolved by name.
        titleLeftLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(this, "rl_left_activity")) {
            finish();
        } else if (id == ResourceUtils.getId(this, "iv_left_activity_back")) {
            StatisticsReporter.reportEvent("recharge_click_canncel", null);
        }

    }

    private void initChargeList() {
        List listBeans = SDKMain.getInstance().getChargeType();
        ChargeTypeListView listView = new ChargeTypeListView(this, listBeans);
        // Clearing first means a repeated call replaces the list instead of stacking a second one
        // under it.
        chargeListLayout.removeAllViews();
        chargeListLayout.addView(listView.initLayout());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; the cancel event is reported after
        // it.
        super.onBackPressed();
        StatisticsReporter.reportEvent("recharge_click_canncel",null);
    }

}
