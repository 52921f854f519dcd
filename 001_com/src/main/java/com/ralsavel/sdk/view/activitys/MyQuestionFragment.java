/*
 * Lists the user's feedback threads ten per page inside a pull-to-refresh layout, and opens
 * FeedbackConversationActivity for a tapped thread. Pull-down resets page to 1 and pull-up
 * increments it, and both go through getMyFeedbackApi. Its callback replaces the list for page 1
 * and appends to it for any later page. The requesting and isFirstIn flags decide when the loading
 * overlay shows, between the first request and the first time the fragment becomes visible. A
 * RESULT_OK from the conversation reloads from page 1.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.view.adpter.MyQuestionAdapter;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.sdk.view.widget.Loading;
import com.ralsavel.sdk.view.widget.pullable.PullToRefreshLayout;
import com.ralsavel.sdk.view.widget.pullable.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private View view;
    private PullableListView mListView;
    private MyQuestionAdapter mMyQuestionAdapter;
    /**
     * Shared with the adapter and changed in place; item click positions index straight into it.
     */
    private List<FeedbackInfo> filterDataList = new ArrayList<>();
    /**
     * Set in onAttach, which runs before onCreateView, so the resource lookups there have a
     * context.
     */
    private Activity mContext;
    private PullToRefreshLayout ptrl;
    /**
     * True while a list request is outstanding; setUserVisibleHint reads it to decide whether to
     * show the loading overlay.
     */
    private boolean requesting;
    /**
     * Cleared the first time the fragment becomes visible; until then every request shows the
     * loading overlay.
     */
    private boolean isFirstIn = true;
    private int page = 1;
    private static final int pageSize = 10;
    private ViewStub emptyStub;
    private static final int TO_CONVERSATION = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root takes no layout params from the container.
        view = getActivity().getLayoutInflater().inflate(ResourceUtils.getLayoutId(mContext, "sdk_my_question_list"), null);
        emptyStub = (ViewStub) view.findViewById(ResourceUtils.getViewId(mContext, "sdk_stub_empty"));
        initListView(view);
        getMyFeedbackApi();
        return view;
    }

    private void initListView(View view) {
        ptrl = (PullToRefreshLayout) view.findViewById(ResourceUtils.getViewId(mContext, "refresh_view"));
        ptrl.setOnRefreshListener(this);
        mListView = (PullableListView) view.findViewById(ResourceUtils.getViewId(mContext, "lv_trade"));
        // The list gets the same page size that is sent with each request.
        mListView.setPageSize(pageSize);
        mMyQuestionAdapter = new MyQuestionAdapter(mContext, filterDataList);
        mListView.setAdapter(mMyQuestionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedbackInfo info = filterDataList.get(position);
                Intent intent = new Intent(mContext, FeedbackConversationActivity.class);
                intent.putExtra(FeedbackConversationActivity.OPERATOR_ID, info.id);
                intent.putExtra(FeedbackConversationActivity.FEED_BACK_STATUS, info.status);
                startActivityForResult(intent, 100);
                StatsApi.reportClickView("feedback_detail");

                // The top item is cached for the notice dialog only when its status is not
                // "needreplay".
                if (position == 0 && !"needreplay".equals(info.status)) {
                    NoticeDialog.cacheFeedback(info);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "==" + resultCode);
        // The conversation returns RESULT_OK only after a reply was posted. This reload starts
        // again from page 1.
        if (requestCode == 100 && mContext.RESULT_OK == resultCode) {
            page = 1;
            getMyFeedbackApi();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    public void getMyFeedbackApi() {
        // Set before the request so that a fragment becoming visible while it runs can show the
        // overlay too.
        requesting = true;
        if (isFirstIn) {
            Loading.show(mContext);
        }
        RequestParams2 params = new RequestParams2();
        params.putText("page", page);
        params.putText("pagesize", pageSize);
        ApiFactory.contentApi().listFeedback(params, new ResultCallback<List<FeedbackInfo>>() {
            @Override
            public void onSuccess(List<FeedbackInfo> obj) {
                requesting = false;
                Loading.dismiss();
                // Page 1 is a refresh: the old rows are cleared before the new ones are added and
                // the pull-down header is finished. Any other page finishes the pull-up footer
                // instead.
                if (page == 1) {
                    filterDataList.clear();
                    ptrl.refreshFinish(0);
                } else {
                    ptrl.loadmoreFinish(0);
                }

                // The empty stub is shown only when both the response and the existing list are
                // empty. setVisibility inflates it the first time and only shows it afterwards.
                if (obj.size() == 0 && filterDataList.size() == 0) {
                    ptrl.setVisibility(View.GONE);
                    emptyStub.setVisibility(View.VISIBLE);
                } else {
                    ptrl.setVisibility(View.VISIBLE);
                    emptyStub.setVisibility(View.GONE);
                    filterDataList.addAll(obj);
                    mMyQuestionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpError error) {
                requesting = false;
                // A failed later page is rolled back, e.g. page 3 returns to 2, so the next
                // pull-up asks for page 3 again; page 1 stays 1.
                if (page != 1) {
                    page--;
                    ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                }
                Loading.dismiss();

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("MyquestionFragment==》", isVisibleToUser + "");
        if (isVisibleToUser) {
            // If the first request is still running when the fragment first becomes visible, the
            // overlay is shown. Once isFirstIn is false, later loads show no overlay.
            if (requesting && isFirstIn) {
                Loading.show(mContext);
            }
            isFirstIn = false;
            StatsApi.reportInlineView("my_feed");
        }
    }

    //刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1, and the list is cleared when that response arrives.
        page = 1;
        getMyFeedbackApi();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up asks for the next page; onError undoes this increment if the request fails.
        page += 1;
        getMyFeedbackApi();
    }


}
