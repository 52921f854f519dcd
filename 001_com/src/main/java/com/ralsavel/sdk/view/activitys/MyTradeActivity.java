/*
 * Hosts three order tabs in a ViewPager with a sliding tab strip, all backed by one order list.
 * The pager adapter is built over the still-empty mOrderList before the trades request starts.
 * When the response arrives, the orders are appended to that same list and the adapter is
 * notified. The static requesting flag is true while the request runs, and MyTradeFragment reads
 * it so it does not show its empty state too early.
 */
package com.ralsavel.sdk.view.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Order;
import com.ralsavel.sdk.view.adpter.MyTradePagerAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;
import com.ralsavel.sdk.view.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyTradeActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private MyTradePagerAdapter mFragmentAdapter;
    /**
     * Public and passed by reference to the pager adapter, so orders added here after the response
     * reach the tabs.
     */
    public List<Order> mOrderList = new ArrayList<>();
    private String[] TITLES = {"全部", "成功", "不成功"};

    /**
     * Static so MyTradeFragment can read it without holding a reference to this activity.
     */
    public static boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_my_trade"));
        initView();
        setFragmentAdapter(mOrderList);
        getData();
        StatsApi.reportInlineView("my_trades");
    }

    private void initView() {
        mTitleBar.setTitle(getString(ResourceUtils.getStringId(this, "sdk_mytrade_title")));
        tabs = (PagerSlidingTabStrip) findViewById(ResourceUtils.getViewId(this, "tabs"));
        pager = (ViewPager) findViewById(ResourceUtils.getViewId(this, "pager"));
        initTabs();
    }

    private void initTabs() {
        tabs.setDividerColor(getResources().getColor(ResourceUtils.getColorId(this, "transparent")));
        tabs.setIndicatorColor(getResources().getColor(ResourceUtils.getColorId(this, "sdk_main_green")));
        tabs.setUnderlineColor(getResources().getColor(ResourceUtils.getColorId(this, "sdk_gray_line")));
        tabs.setShouldExpand(true);
    }

    public void setFragmentAdapter(List<Order> orderList) {
        mFragmentAdapter = new MyTradePagerAdapter(getSupportFragmentManager(),
                TITLES, orderList);
        pager.setAdapter(mFragmentAdapter);
        pager.setCurrentItem(0);
        // With three tabs and a limit of 3, each tab's fragment stays alive once created.
        pager.setOffscreenPageLimit(3);
        tabs.setViewPager(pager);
    }

    private void getData() {
        Loading.show(this);
        requesting = true;
        ApiFactory.contentApi().listTrades(new RequestParams2(), new ResultCallback<List<Order>>() {
            @Override
            public void onSuccess(List<Order> response) {
                Loading.dismiss();
                requesting = false;
                mOrderList.addAll(response);
                // The null check covers a response that arrives after onDestroy has cleared the
                // adapter.
                if (mFragmentAdapter != null)
                    mFragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpError error) {
                disposeDataError(error);
                requesting = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentAdapter = null;
    }
}
