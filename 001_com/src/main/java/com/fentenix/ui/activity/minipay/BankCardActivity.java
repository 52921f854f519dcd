/*
 * Shows the user's bound bank cards as a list with a button for adding a new card. onCreate
 * inflates the layout by resource name and stops early when memory is low; otherwise it wires the
 * title bar and add button, then fills the list. initData reads the charge flag and amount from
 * the launching intent, then converts each bound-card bean from the SDK singleton into a
 * BankCardItem for BankCardListView. onResume hands the inherited handler to SDKMain. The bind and
 * unbind callbacks pass the response to ErrorWrapper with codes 350 and 351 and report a
 * statistics event.
 */
package com.fentenix.ui.activity.minipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.bank.BankCardItem;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.BankCardListView;
import com.fentenix.utils.StatisticsReporter;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardActivity extends PayBaseActivity implements View.OnClickListener {
    public static final String TAG = BankCardActivity.class.getSimpleName();
	RelativeLayout leftBackLayout;
	ImageView backIcon;
	TextView titleText;
	TextView leftMsgText;
	LinearLayout rightBtnLayout;	
	TextView rightMsgText;
	ImageView rightIcon;
	LinearLayout bankCardListLayout;
	private LinearLayout btnAddBankCard; 
	
	/**
	 * Amount taken from the intent extra in initData, 0 when absent; forwarded unchanged when
	 * adding a card.
	 */
	private int payValue;
	/**
	 * Whether this screen was opened for a charge rather than a purchase, read from the intent in
	 * initData.
	 */
	private boolean isCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id = ResourceUtils.getLayoutId(this, "ipay_ui_bank_card_layout");
		setContentView(layout_id);
                // Under low memory only the layout is set: initViews and initData are skipped, so
                // the view fields stay null and the list is never built.
                if ( MemoryUtils.isLowMemory(this)) {
                    Logger.log("", TAG + "=======内存异常==========");
                    return;
                }
		initViews();
		initData();
		StatisticsReporter.report("000702", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on every resume, so the SDK's handler points at this activity whenever it
		// is in front.
		SDKMain.getInstance().setHandler(handler);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StatisticsReporter.report("000700", null);
	}
	
	private void initViews(){
		
		//title bar
		View titlebarBodyView = findViewById(ResourceUtils.getId(this,"v_title_bar_aipay"));
        // Looked up inside the title bar view rather than the whole activity, so the match comes
        // from that subtree.
        TextView topTitleText1 = (TextView) titlebarBodyView.findViewById(ResourceUtils.getId(this,"tv_left_activity_msg"));
		topTitleText1.setText("示例收银台");
		
		leftBackLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_left_activity"));
		backIcon = (ImageView) findViewById(ResourceUtils.getId(this, "iv_left_activity_back"));
		titleText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_title"));
		leftMsgText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_msg"));
		rightBtnLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_right_activity_btn"));
		rightMsgText = (TextView) findViewById(ResourceUtils.getId(this,
				"tv_right_activity_msg"));
		rightIcon = (ImageView) findViewById(ResourceUtils.getId(this, "iv_right_activity_msg"));
		
		titleText.setText("我的银行卡");
		// The right-side button is hidden, and onClick handles only the back layout, so its click
		// listener has no effect.
		rightBtnLayout.setVisibility(View.GONE);
		rightMsgText.setVisibility(View.GONE);
		
		leftBackLayout.setOnClickListener(this);
		rightBtnLayout.setOnClickListener(this);
        bankCardListLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_listView_bankCard"));
        btnAddBankCard =  (LinearLayout) findViewById(ResourceUtils.getId(this, "btn_add_bankCard"));
                
        btnAddBankCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsReporter.report("000707", null);
				// Uses the values read in initData, which runs in onCreate before any click can
				// arrive.
				startPayWithType6(isCharge, payValue);
			}
		});
	}

	@Override
	public void initData() {
		
		Intent intent = getIntent();
		isCharge = intent.getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		payValue = intent.getIntExtra("PAY_TYPE_VALUE_MARK",0);
		
		// Starts empty, so an unbound user or a null bean list still gets an empty list view.
		List<BankCardItem> list = new ArrayList<BankCardItem>();
		list.clear();
		if (SDKMain.getInstance().isBankCardBind()) {
			List<PaySchemaBean> list2 = SDKMain.getInstance().getCardBindBeans();
			if (null != list2)
				for (int i = 0; i < list2.size(); i++) {
					PaySchemaBean item = list2.get(i);
					BankCardItem cbean = new BankCardItem();
					// Every card starts unchecked; no card is preselected.
					cbean.setChecked(false);
					cbean.setBankName(item.bankname);
					cbean.setBindId(item.bindid);
					cbean.setCardType(item.cardtype);
					cbean.setEntrustPay(item.ifentrustpay);
					cbean.setLastNo(item.lastno);
					cbean.setMsisdn(item.msisdn);
					list.add(cbean);
				}

		}

		BankCardListView bankCardListView = new BankCardListView(this, list);
		// Clearing the container first keeps repeated calls from stacking several list views.
		bankCardListLayout.removeAllViews();
		bankCardListLayout.addView(bankCardListView.initLayout());
	}

	 @Override
	    public void onClick(View v) {

	        // The id is resolved by name at click time, and only the back layout is handled here.
	        if (v.getId() == ResourceUtils.getId(this, "rl_left_activity")) {
	            onBackPressed();
				StatisticsReporter.report("000709", null); 
	        }
	    }

	@Override
	protected void onBankBindAction(String resp) {
		// Hands the bind response to ErrorWrapper under code 350, then reports event 98 with the
		// same code.
		ErrorWrapper.init(this).onWrapper(350, resp);
		Map<String, String> param = new HashMap<String, String>();
		param.put("msg", "-97");
		param.put("code", "350");
		StatisticsReporter.report("98", param);
	}

	@Override
	protected void onBankUnbindAction(String resp) { 
		// Same path as the bind callback, but with code 351.
		ErrorWrapper.init(this).onWrapper(351, resp);
		Map<String, String> param = new HashMap<String, String>();
		param.put("msg", "-97");
		param.put("code", "351");
		StatisticsReporter.report("98", param);
	}

}
