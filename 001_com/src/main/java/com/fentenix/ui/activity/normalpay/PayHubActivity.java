/*
 * Runs a checkout screen that shows the wares name, price, fee tip, activity notices, a list of
 * pay types, an optional ad banner and an account menu that depends on the user status. onCreate
 * inflates a portrait or landscape layout and wires the views. Each onResume calls initData, which
 * exits when memory is abnormal and otherwise calls refreshUI. refreshUI reads state from SDKMain,
 * Cashier and PayConfigHelper, then rebuilds the pay type list and decides on the ad banner.
 * Leaving goes through a confirmation dialog that reports result 2 to SDKMain before finishing.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.AccountBindListRsp;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.AccountBindActivity;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.ServiceCenterActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ListActionWidget;
import com.fentenix.ui.widget.RemoteImageView;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayBaseActivity's hooks: initData does the refresh work, and the two bank bind/unbind
 * hooks are left empty here.
 */
public class PayHubActivity extends PayBaseActivity implements View.OnClickListener {

    private static final String TAG = PayHubActivity.class.getSimpleName();

    LayoutInflater      layoutInflater;

    PreferencesHelper   preferences;

    //应用部分
    TextView            waresNameText;
    TextView            priceText;
    TextView            feeTypeText;
    ImageView           moreFeeInfoIcon;
    TextView                noticeText;
    ImageView               noticeCloseIcon;
    LinearLayout            noticeLayout;

    LinearLayout        payListLayout;
    LinearLayout        morePayTypeLayout;
    ScrollView          payListScroll;

    //账号行为部分
    RelativeLayout      leftActivityLayout;
    LinearLayout        rightActivityBtn;

    ImageView           leftBackIcon;
    ImageView           rightMsgIcon;
    TextView            titleText;
    TextView            leftMsgText;
    TextView            rightMsgText;
    TextView            telephoneText;
    TextView            serviceCenterText;

    PayTypeListView     payTypeListView;
    /**
     * Reused on every updatePayTypeList call: it is cleared and refilled, holding at most five
     * entries until showAllPayTypes is set.
     */
    List<Paytype_Schema> payTypes         = new ArrayList<Paytype_Schema>();

    int                 pendingCount      = 0;

    private RelativeLayout  adLayout;
    private RemoteImageView adImage;
    private ImageView       adCloseIcon;

    /**
     * URI last read from ADCache by updateAdBanner; it is null when there is no ad.
     */
    private String          adUri;

    /**
     * Preference flag read with a default of true; it turns false the first time an ad is shown,
     * and after that only a changed URI shows the banner again.
     */
    private final String    adIsFirstKey    = "key_ad_is_first";
    private final String    adOldUrlKey     = "key_ad_imageUrl_old";

    /**
     * Price in hundredths, copied from the current fee info on each refresh, divided by 100 for
     * display and passed to PayTypeListView.
     */
    int                     price       = 0;
    /**
     * Set to true only by expandPayTypes and never reset here, so once expanded, later refreshes
     * of this instance keep showing every pay type.
     */
    boolean showAllPayTypes = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesHelper(this);

        layoutInflater = getLayoutInflater();
        View view;
        // Any requested orientation other than landscape or sensor landscape, including
        // unspecified, gets the vertical layout.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                &&getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            view = layoutInflater.inflate(ResourceUtils.getLayout(this, "ipay_ui_pay_hub_layout_v"), null);
        }else{
            view = layoutInflater.inflate(ResourceUtils.getLayout(this, "ipay_ui_pay_hub_layout_h"), null);
        }

        setContentView(view);
        // initViews must run after setContentView, because the title bar and header views are
        // looked up through the activity's findViewById, which needs the content view set.
        initViews(view);
    }

    private void initViews(View view) {
        setTitleBarLongClick();
        // 左按钮和标题
        leftActivityLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_left_activity"));
        leftBackIcon   = (ImageView) findViewById(ResourceUtils.getId(this, "iv_left_activity_back"));
        titleText      = (TextView)  findViewById(ResourceUtils.getId(this, "tv_left_activity_title"));

        leftMsgText = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_activity_msg"));

        rightActivityBtn = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_right_activity_btn"));
        rightMsgText = (TextView) findViewById(ResourceUtils.getId(this, "tv_right_activity_msg"));
        rightMsgIcon = (ImageView) findViewById(ResourceUtils.getId(this, "iv_right_activity_msg"));

        //默认隐藏文字，显示右侧菜单图标
        leftMsgText.setVisibility(View.GONE);
        rightActivityBtn.setVisibility(View.VISIBLE);
        rightMsgText.setVisibility(View.GONE);
        rightMsgIcon.setVisibility(View.VISIBLE);

        titleText.setText("示例收银台");
        leftActivityLayout.setOnClickListener(this);
        rightActivityBtn.setOnClickListener(this);

        waresNameText    = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_wares_name_aipay"));
        priceText        = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_price_aipay"));
        feeTypeText      = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_feetype_aipay"));
        moreFeeInfoIcon  = (ImageView) view.findViewById(ResourceUtils.getId(this, "iv_more_feeinfo_aipay"));

        noticeLayout    = (LinearLayout) view.findViewById(ResourceUtils.getId(this, "ll_notice_aipay"));
        noticeText      = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_notice_aipay"));
        noticeCloseIcon = (ImageView) view.findViewById(ResourceUtils.getId(this, "iv_notice_del_aipay"));

        payListScroll   = (ScrollView) view.findViewById(ResourceUtils.getId(this, "sl_pay_list"));
        payListLayout   = (LinearLayout) view.findViewById(ResourceUtils.getId(this, "ll_pay_list"));
        morePayTypeLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(this, "ll_more_paytype"));
        morePayTypeLayout.setOnClickListener(this);

        telephoneText = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_pay_hub_telephone"));
        serviceCenterText = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_pay_hub_service_center"));
        serviceCenterText.setOnClickListener(this);
        noticeCloseIcon.setOnClickListener(this);
        noticeText.setOnClickListener(this);

        adLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(this, "remoteImageView_layout"));
        // 拦截广告层的点击，不传给下层视图
        adLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }
        );

        adImage         = (RemoteImageView) view.findViewById(ResourceUtils.getId(this, "remoteImageView"));
        adCloseIcon     = (ImageView) view.findViewById(ResourceUtils.getId(this, "remoteImageView_close"));
        // After the ad is closed, adLayout is no longer shown, so onBackPressed starts showing the
        // cancel dialog.
        adCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs SDKMain to hold a current fee info, since its Price is read without a check. The first
     * Cashier fee info supplies the fee tip, and the more-info icon appears only when there are
     * two or more fee infos.
     */
    public void refreshUI() {
        Feeinfo_Schema feeInfo = SDKMain.getInstance().getCurFeeInfo();
        waresNameText.setText(Cashier.instance().getWaresName());

        if (Cashier.instance().getmFeeinfoSchema().size() > 0) {
            feeTypeText.setText(((Feeinfo_Schema) Cashier.instance().getmFeeinfoSchema().get(0)).FeeTip);
        }

        price = feeInfo.Price;
        // Any integer divided by 100 has at most two decimal places, so neither divide nor
        // setScale(2) needs rounding. For example, 1999 gives 19.99 and 500 gives 5, which
        // setScale turns into 5.00.
        priceText.setText(new BigDecimal(price).divide(new BigDecimal(100)).setScale(2).toString());
        telephoneText.setText(PayConfigHelper.getInstance().getServiceTel());

        // init activity layout
        if(SDKMain.getInstance().getUserStatus().equals("Q")) {     // no login
            rightActivityBtn.setVisibility(View.VISIBLE);
            rightMsgText.setVisibility(View.VISIBLE);
            rightMsgIcon.setVisibility(View.GONE);
        }else if(SDKMain.getInstance().getUserStatus().equals("R") ||
                SDKMain.getInstance().getUserStatus().equals("T")) {
            rightActivityBtn.setVisibility(View.VISIBLE);
            rightMsgText.setVisibility(View.GONE);
            rightMsgIcon.setVisibility(View.VISIBLE);
        }else{
            rightActivityBtn.setVisibility(View.INVISIBLE);
        }

        if(Cashier.instance().getmFeeinfoSchema().size() > 1) {
            moreFeeInfoIcon.setVisibility(View.VISIBLE);
        }else {
            moreFeeInfoIcon.setVisibility(View.GONE);
        }

        // The notice line joins the titles of all activities, while tapping it opens only the
        // first activity's link.
        if(Cashier.instance().getActivityList().size() > 0) {  // show activity title
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(getActivityTitles());
        }else{  // close activity title
            noticeLayout.setVisibility(View.GONE);
        }
        // Runs after price is set, because updatePayTypeList hands price to the new
        // PayTypeListView.
        updatePayTypeList();
        updateAdBanner();
    }

    /**
     * Rebuilds the pay type rows from SDKMain's filtered list. For example, with seven types and
     * the list collapsed, the first five are added and the more entry is shown; after
     * expandPayTypes all seven are added and the entry is hidden. With exactly five types, the
     * entry stays hidden.
     */
    private void updatePayTypeList() {
        if(payTypes != null && payTypes.size() > 0) {
            payTypes.clear();
        }
        // A raw list; every element is cast to Paytype_Schema below, so any other element type
        // throws ClassCastException.
        List paytypes = SDKMain.getInstance().getmFilterPayType();
        if(showAllPayTypes) {
            morePayTypeLayout.setVisibility(View.GONE);
            for(Object listItem:paytypes) {
                payTypes.add((Paytype_Schema)listItem);
            }
        }else{
            if(paytypes.size() <= 5) {
                morePayTypeLayout.setVisibility(View.GONE);
            }else{
                morePayTypeLayout.setVisibility(View.VISIBLE);
            }
            for(int i = 0; i < paytypes.size(); i++)  {
                if(i< 5) {
                    payTypes.add((Paytype_Schema)paytypes.get(i));
                }
            }
        }
        payTypeListView = new PayTypeListView(this, payTypes, this.price);
        // Old rows are removed before the new view is added, so repeated refreshes never stack
        // lists.
        payListLayout.removeAllViews();
        payListLayout.addView(payTypeListView.initLayout());
    }

    /**
     * The first time, shows the ad if a URI exists and records it, or hides the layer and leaves
     * the flag true so the next refresh tries again. Later, shows the ad only when the stored URI
     * is non-empty and differs from the current one. The ad then stays hidden on the next refresh
     * with the same URI.
     */
    private void updateAdBanner() {
        adUri = ADCache.getInstance().getADUri();
        String bAd = preferences.getString(adOldUrlKey, "");
        if(preferences.getBoolean(adIsFirstKey, true)) {
            if(adUri != null) {
                adImage.setImage(adUri, adLayout);
                preferences.put(adOldUrlKey, adUri);
                preferences.put(adIsFirstKey, false);
            }else {
                adLayout.setVisibility(View.GONE);
            }
        }else {
            // A null adUri hides the ad here, so setImage never gets null and null is never stored
            // as the old URI.
            if(adUri != null && !TextUtils.isEmpty(bAd) && !bAd.equals(adUri)) {
                adImage.setImage(adUri, adLayout);
                preferences.put(adOldUrlKey, adUri);
                preferences.put(adIsFirstKey, false);
            }else{
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the activity list before iterating, then prefixes each title with four spaces. For
     * example, two titles give "    " + first + "    " + second.
     */
    private String getActivityTitles() {
        StringBuilder builder = new StringBuilder();
        List<Activity_Schema> modifyList = new ArrayList<Activity_Schema>();
        modifyList.addAll(Cashier.instance().getActivityList());

        for(Activity_Schema ti : modifyList) {
            builder.append("    " + ti.Title);
        }
        return builder.toString();
    }

    private void openActivityLink() {
        if(Cashier.instance().getActivityList().size() > 0) {
            Activity_Schema acitivity = (Activity_Schema) Cashier.instance().getActivityList().get(0);
            if(TextUtils.isEmpty(acitivity.Url)) {
                return;
            }

            if (acitivity!=null&&!"".equals(acitivity.Url)) {
                String url = acitivity.Url;
                if (url.startsWith("http://")||url.startsWith("https://")) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }else {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse("http://" + url));
                    startActivity(i);
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceUtils on each click; views whose id matches no
        // branch are ignored, and the ad views have their own listeners.
        int viewId = v.getId();

        // user action click
        if(viewId == ResourceUtils.getId(this, "rl_left_activity")) {
            showCancelDialog();
        }else if(viewId == ResourceUtils.getId(this, "ll_right_activity_btn")) {
            // Status Q starts login via acount(true, true), while R and T open the account menu;
            // any other status does nothing.
            if(SDKMain.getInstance().getUserStatus().equals("Q")) {       // no login
                StatisticsReporter.onEvent("cashier_click_login", null);
                acount(true, true);
            }else if(SDKMain.getInstance().getUserStatus().equals("R") || SDKMain.getInstance().getUserStatus().equals("T")) {
                showAccountMenu();
            }

        }else if(viewId == ResourceUtils.getId(this, "iv_notice_del_aipay")) {
            noticeLayout.setVisibility(View.GONE);
        }else if(viewId == ResourceUtils.getId(this, "tv_notice_aipay")){
            openActivityLink();
        }else if(viewId == ResourceUtils.getId(this, "tv_pay_hub_service_center")) {
            startActivity(new Intent(this, ServiceCenterActivity.class));
        }else if(viewId == ResourceUtils.getId(this, "ll_more_paytype")) {
            expandPayTypes();
        }
    }

    /**
     * Redraws only the pay type list, not the rest of the screen.
     */
    private void expandPayTypes() {
        showAllPayTypes = true;
        updatePayTypeList();
    }

    @Override
    protected void onBankBindAction(String bankid) {

    }

    @Override
    protected void initData() {
        //内存异常直接退出
        if (MemoryUtils.isMemoryAbnormal(this)) {
            Logger.log("",TAG+"=======内存异常==========");
            finish();
            return;
        }
        refreshUI();
    }

    @Override
    protected void onBankUnbindAction(String bankid) {

    }



    /**
     * Builds menu labels whose positions must match the switch cases in onItemClick below. The
     * bind entry is added last and only when the open schema exists with Bind other than -1, so it
     * sits at position 3 for R and position 4 for T. It is reached only from onClick for status R
     * or T.
     */
    private void showAccountMenu() {	//in this menu that have some menu items
        final ListActionWidget menu = new ListActionWidget(this);
        if(SDKMain.getInstance().getUserStatus().equals("R")) {
            accountMenuItems = new ArrayList<String>();
            accountMenuItems.add("设置支付密码");
            accountMenuItems.add("切换帐号");
            accountMenuItems.add("服务中心");
            Open_Schema open_schema=SDKMain.getInstance().getOpenSchema();
            if(open_schema!=null && open_schema.Bind!=-1){
                accountMenuItems.add("账号绑定");
            }
        }else if(SDKMain.getInstance().getUserStatus().equals("T")) {		//登录状态
            accountMenuItems = new ArrayList<String>();
            accountMenuItems.add("修改支付密码");
            accountMenuItems.add("修改小额免密");
            accountMenuItems.add("切换帐号");
            accountMenuItems.add("服务中心");
            Open_Schema open_schema=SDKMain.getInstance().getOpenSchema();
            if(open_schema!=null && open_schema.Bind!=-1){
                accountMenuItems.add("账号绑定");
            }
        }

        if(accountMenuItems != null && accountMenuItems.size() != 0) {
            menu.initData(accountMenuItems, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The status is read again at click time, so the switch follows the status
                    // current when the item is tapped.
                    if(SDKMain.getInstance().getUserStatus().equalsIgnoreCase("R")) {
                        switch (position) {
                            case 0:		//set password
                                StatisticsReporter.onEvent("cashier_click_paypassword", null);
                                setPassword();
                                break;
                            case 1:	//	switch accounts
                                StatisticsReporter.onEvent("cashier_click_accountchange", null);
                                acount(true, false);
                                break;
                            case 2:		//服务中心
                                StatisticsReporter.onEvent("cashier_click_ipayhelp", null);
                                serviceCenter();
                                break;
                            case 3:
                                queryAccountBindList();
                                break;
                            default:
                                break;
                        }
                    }else if(SDKMain.getInstance().getUserStatus().equalsIgnoreCase("T")) {
                        switch (position) {
                            case 0:		//modify password
                                StatisticsReporter.onEvent("cashier_click_paypassword", null);
                                modifyPassword();
                                break;
                            case 1:		//modify small values
                                StatisticsReporter.onEvent("cashier_click_smallvalue", null);
                                modifyValues();
                                break;
                            case 2:		//switch accounts
                                StatisticsReporter.onEvent("cashier_click_accountchange", null);
                                acount(true, false);
                                break;
                            case 3:		//服务中心
                                StatisticsReporter.onEvent("cashier_click_ipayhelp", null);
                                serviceCenter();
                                break;
                            case 4:
                                queryAccountBindList();
                                break;
                            default:
                                break;
                        }
                    }
                    // Dismisses the menu for every position, including ones that match no case.
                    menu.dismiss();
                }
            });
            // The menu is anchored to the right title button.
            menu.show(rightActivityBtn, 0);
        }
    }

    /**
     * Raw list that showAccountMenu replaces on each call with the labels for the current status.
     */
    private List accountMenuItems;




    /**
     * 查询第三方账号绑定列表，成功后打开账号绑定页面
     */
    private void queryAccountBindList() {
        // The progress bar opened here is closed in dismissPD, in onPostExeute and in onError.
        showPrograssBar(this, "", "加载中...");
        SDKMain.getInstance().getAccountBindList(new RequestCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void dismissPD() {
                prograssBarDismiss();
            }

            @Override
            public void onPostExeute(JSONObject response) {
                prograssBarDismiss();
                Logger.log("","----getAccountBindList----"+response.toString());
                // Success means a header with RetCode 0. The SDK's bind data is updated from Open
                // and OInfs before AccountBindActivity starts. A non-zero code shows the header's
                // ErrMsg, and a missing response or header shows nothing.
                AccountBindListRsp rsp = (AccountBindListRsp) AccountBindListRsp.decodeJson(AccountBindListRsp.class, response);
                if(rsp != null && rsp.getmHeader() != null && rsp.getmHeader().RetCode == 0) {
                    SDKMain.getInstance().updateAccountBindList(rsp.Open,rsp.OInfs);
                    Intent intent = new Intent(PayHubActivity.this, AccountBindActivity.class);
                    startActivity(intent);
                }else if(rsp != null && rsp.getmHeader() != null) {
                    showToastAtCenter(rsp.getmHeader().ErrMsg);
                }

            }

            @Override
            public void onError(JSONObject response) {

                prograssBarDismiss();
                // If ErrMsg is absent, the JSONException leaves it empty, and the network-error
                // string resource is shown instead.
                String errMsg = "";
                int msgCode  = -1;
                try {
                    errMsg = response.getString("ErrMsg");
                    msgCode = response.getInt("RetCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(TextUtils.isEmpty(errMsg)) {
                    errMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
                }

                showToastAtCenter(errMsg);
            }
        });
    }


    /**
     * A long press on the title bar shows the SDK version from ABSHeader.Version_SDK in a
     * single-button dialog.
     */
    private void setTitleBarLongClick() {
        View titleBar = findViewById(ResourceUtils.getId(this, "v_title_bar_aipay"));
        titleBar.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new CommonDialog
                        .Builder(PayHubActivity.this)
                        .setCancelable(true)
                        .setTitle("提  示")
                        .setMessage("当前支付版本号：" + ABSHeader.Version_SDK)
                        .setMessageCenter(true)
                        .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                dialog = null;
                            }
                        })
                        .show();

                // Returning false leaves the long press marked as not handled.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(!adLayout.isShown()) {
            showCancelDialog();
        }
    }

    /**
     * The negative button only closes the dialog. The positive button records the cancel event,
     * reports code 2 with an empty first string through SDKMain.onPayResult, and then calls
     * finishFullPyaHub.
     */
    private void showCancelDialog() {
        new CommonDialog
                .Builder(PayHubActivity.this)
                .setCancelable(true)
                .setTitle("提  示")
                .setMessage("确认放弃购买商品？")
                .setMessageCenter(true)
                .setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        dialog = null;
                    }
                })
                .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.onEvent("cashier_cancel", null);
                        dialog.dismiss();
                        dialog.cancel();
                        dialog = null;
                        SDKMain.getInstance().onPayResult(2, "", "取消支付");
                        finishFullPyaHub();
                    }
                })
                .show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
