/*
 * Shows one tab's orders from the trade screen in a list, with an empty-state stub. setList fills
 * filterDataList from the full order list according to the tab index. The adapter built in
 * onActivityCreated shares that same list. In onCreateView the stub replaces the list only when no
 * orders are held and MyTradeActivity is not still requesting.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Order;
import com.ralsavel.sdk.view.adpter.MyTradeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTradeFragment extends Fragment{
    private ListView mListView;
    private MyTradeAdapter mMyTradeAdapter;
    /**
     * Filled by setList and handed to the adapter, so the two share one list.
     */
    private List<Order> filterDataList = new ArrayList<>();
    Activity mContext;
    ViewStub emptyStub;
    TextView emptyTip;
    private int mTabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "sdk_my_trade_list"), container, false);
        mListView = (ListView) view.findViewById(ResourceUtils.getViewId(mContext, "lv_trade"));
        emptyStub=(ViewStub)view.findViewById(ResourceUtils.getViewId(mContext,"sdk_stub_empty"));
        // Both conditions must hold: while the activity is still requesting, the list stays
        // visible even when it is empty.
        if(filterDataList.size()==0&&!MyTradeActivity.requesting) {
            // A ViewStub can be inflated only once; each onCreateView finds a new stub in a
            // freshly inflated layout.
            emptyStub.inflate();
            emptyTip=(TextView)view.findViewById(ResourceUtils.getViewId(mContext,"sdk_stub_empty_tip"));
            mListView.setVisibility(View.GONE);
            emptyTip.setText("您还没有交易记录！");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMyTradeAdapter = new MyTradeAdapter(mContext, filterDataList);
        mListView.setAdapter(mMyTradeAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * The tab index picks the filter. Index 0 keeps all orders, 1 keeps status 2 and 3 (paid) and
     * 2 keeps every other status. Any other index leaves the list empty.
     */
    public void setList(int index, List<Order> orderList) {
        mTabIndex = index;
        // Clearing first makes each call replace the previous contents rather than add to them.
        filterDataList.clear();
        switch (mTabIndex) {
            case 0:
                filterDataList.addAll(orderList);
                break;
            case 1:
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).status == 2 || orderList.get(i).status == 3) {
                        filterDataList.add(orderList.get(i));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).status != 2 && orderList.get(i).status != 3) {
                        filterDataList.add(orderList.get(i));
                    }
                }
                break;
        }
    }
}
