/*
 * Builds the list of payment methods shown on the recharge screen and handles taps on it.
 * initLayout wraps a ListView that measures to its full content height in a vertical LinearLayout.
 * The inner adapter draws one row per entry of the charge-type list, choosing an icon by pay-type
 * code and an optional message from a cache snapshot keyed by that code. A tap reports a
 * statistics event for the type, then either starts a charge at once for the two card types or
 * opens SelectAmountActivity with the chosen entry. Rows and taps cast each element to
 * Paytype_Schema, so the list must hold only that type.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.SelectAmountActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.List;
import java.util.Map;

public class ChargeTypeListView implements OnItemClickListener {
    /**
     * Used for resources, inflating and starting activities, and cast to ChargeActivity when a
     * card row is tapped, so in that case it must be that activity.
     */
    private Context context;

    /**
     * Held as passed in, not copied; it must be non-null, because getCount calls size on it, and
     * its elements are read by position in both getView and onItemClick.
     */
    List chargeTypes;

    int selectedPosition = 0;

    /**
     * Snapshot taken once in the constructor; keys are pay-type codes as decimal strings, such as
     * "401", and values are cast to String when a row is drawn.
     */
    Map showInfos;

    public ChargeTypeListView(Context context, List listData) {
        this.context = context;
        this.chargeTypes = listData;
        showInfos = ViewInfoCache.getInstance().getAllShows();
    }

    /**
     * Each call builds a fresh container and list with its own adapter.
     */
    public LinearLayout initLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        // MyListView reports its whole content height, so all rows are laid out even when the
        // container sits inside a scrolling parent.
        MyListView listView = new MyListView(context, null);
        listView.setDividerHeight(0);
        listView.setAdapter(new PayTypeListAdapter(context));
        listView.setOnItemClickListener(this);

        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(listView, lParams);
        return layout;
    }

    public List getListBeans() {
        return chargeTypes;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // The row position indexes the list directly, because the adapter's getItem returns null.
        Paytype_Schema item = (Paytype_Schema) chargeTypes.get(position);

        // Codes without a case here, such as 5 or 30 to 32, report no event but still go on to the
        // branch below.
        switch (item.PayType) {
        case 2:
            // 手机游戏点卡标识
            StatisticsReporter.reportEvent("recharge_click_gamecardspay", null);
            break;
        case 1:
            // 手机话费卡标识
            StatisticsReporter.reportEvent("recharge_click_moblecardspay", null);
            break;
        case 4:
            // 银联标识
            StatisticsReporter.reportEvent("recharge_click_cup", null);
            break;
        case 6:
            // ifastpay标识
            StatisticsReporter.reportEvent("recharge_click_ifastpay", null);
            break;
        case 401:
            // 支付宝标识
            StatisticsReporter.reportEvent("recharge_click_alipay", null);
            break;
        case 402:
            // 财付通标识
            StatisticsReporter.reportEvent("recharge_click_tenpay", null);
            break;
        case 403:
            // 微信支付
            StatisticsReporter.reportEvent("recharge_click_wechatpay", null);
            break;
        }

        // 点卡类直接发起充值，其余方式先选择金额
        if (item.PayType == 2 || item.PayType == 1) {
            // The charge info is built with a second argument of 0. The cast requires this view to
            // have been created with a ChargeActivity context, which is what ChargeActivity
            // passes.
            SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(item, 0), (ChargeActivity) context);
        } else {
            Intent toNext = new Intent();
            // The chosen entry travels as an extra under SelectAmountActivity.TAG; startActivity
            // is used, so no result comes back here.
            toNext.putExtra(SelectAmountActivity.TAG, item);
            toNext.setClass(context, SelectAmountActivity.class);
            context.startActivity(toNext);

        }
    }

    /**
     * Maps a pay-type code to a drawable id by name. For example, 31 falls into the phone-balance
     * branch together with 30 and 32, and any unlisted code gets the generic icon rather than
     * failing.
     */
    private int getPayTypeIcon(int paytype) {
        if (paytype == 401) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_alipay");
        } else if (paytype == 402) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_tenpay");
        } else if (paytype == 2) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_gamecard");
        } else if (paytype == 1) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_phonecard");
        } else if (paytype == 6) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_fastpay");
        } else if (paytype == 4) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_unionpay");
        } else if (paytype == 5) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_aibeibi");
        } else if (paytype == 30||paytype == 32||paytype == 31) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_phonebalance");
        } else if (paytype == 403) {
            return ResourceUtils.getDrawableId(context, "ipay_icon_paytype_weixin");
        } else {
            return ResourceUtils.getDrawableId(context, "ipay_icon_aibei");
        }
    }

    /**
     * Rows are built from the enclosing chargeTypes and showInfos, so the adapter shows whatever
     * the outer object holds at the moment the list asks for views.
     */
    public class PayTypeListAdapter extends BaseAdapter {

        private Context context;
        LayoutInflater inflater = null;

        public PayTypeListAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return chargeTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the holder pattern: a row is inflated and its child views are cached in its tag
         * only when no recycled view is offered; otherwise the cached holder is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtils.getLayoutId(context,
                        "ipay_ui_charge_type_item"), parent, false);

                holder.icon = (ImageView) convertView.findViewById(ResourceUtils
                        .getId(context, "iv_pay_type_icon"));

                holder.nameText = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context,
                                "tv_pay_type_name"));
                holder.discountText = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context,
                                "tv_pay_type_discount"));

                holder.msgText = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context,
                                "tv_pay_type_msg"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every visible property is set on each call, because a recycled row still carries the
            // icon, text and visibility of the entry it showed before.
            Paytype_Schema item = (Paytype_Schema) chargeTypes.get(position);

            holder.icon
                    .setBackgroundResource(getPayTypeIcon(item.PayType));

            holder.nameText.setText(item.PayTypeDesc);

            // The discount text is hidden for every row.
            holder.discountText.setVisibility(View.GONE);

            // The message is shown only when the cache exists and holds a non-empty string for
            // this code; a missing or empty entry hides it, for example code 402 with no "402"
            // key.
            if (showInfos != null) {
                String text = (String) showInfos
                        .get(String.valueOf(item.PayType));
                if (text != null && !"".equals(text)) {
                    holder.msgText.setText(text);
                    holder.msgText.setVisibility(View.VISIBLE);
                } else {
                    holder.msgText.setVisibility(View.GONE);
                }

            } else {
                holder.msgText.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView discountText;
        TextView msgText;
    }

    public class MyGridView extends GridView {
        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST with the largest size a measure spec can hold lets the view measure all its
            // children at their natural height instead of being limited to the parent's height.
            // The shift is needed because the top two bits of the spec carry the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public class MyListView extends ListView {
        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Same full-height measuring as in MyGridView, applied to the list.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
