/*
 * Shows a paged list of questions in a pull-to-refresh list and fetches ten per page from the
 * content API. onCreateView builds the list and its adapter over the shared filterDataList, then
 * starts the first fetch. Pulling down resets page to 1 and pulling up increments it, and both
 * then call getFAQListApi. The callback replaces the list on page 1 and appends to it otherwise,
 * and on failure it rolls page back so that the next load-more asks for the same page again.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.model.Question;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.adpter.QuestionAdapter;
import com.ralsavel.sdk.view.widget.Loading;
import com.ralsavel.sdk.view.widget.pullable.PullToRefreshLayout;
import com.ralsavel.sdk.view.widget.pullable.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableListView mListView;
    private PullToRefreshLayout ptrl;

    private Context mContext;
    /**
     * Backing list that the adapter holds by reference; the request callbacks clear it and append
     * to it, then notify the adapter, so the field must never be reassigned.
     */
    private List<Question> filterDataList = new ArrayList<Question>();
    private QuestionAdapter mFAQAdapter;
    /**
     * Makes the blocking loading dialog appear only for the very first fetch; later refreshes and
     * load-mores rely on the pull layout's own header and footer.
     */
    private boolean isFirstIn = true;
    /**
     * 1-based page number sent with every request; onRefresh sets it to 1 and onLoadMore
     * increments it before the call is made.
     */
    private int page = 1;

    private static final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the activity's inflater and a null parent, so no layout params from the
        // fragment's container are applied to the root view.
        View view = getActivity().getLayoutInflater().inflate(
                ResourceUtils.getLayoutId(getActivity(), "sdk_faq_list"), null);

        initListView(view);

        getFAQListApi();

        return view;
    }

    private void initListView(View view) {
        // mContext is set in onAttach, which runs before onCreateView, so it is non-null here.
        final int lvTradeId = ResourceUtils.getViewId(mContext, "lv_trade");

        ptrl = ((PullToRefreshLayout) view
                .findViewById(ResourceUtils.getViewId(mContext, "refresh_view")));

        ptrl.setOnRefreshListener(this);

        mListView = (PullableListView) view.findViewById(lvTradeId);

        // The list receives the same page size that the request sends as pagesize.
        mListView.setPageSize(pageSize);


        mFAQAdapter = new QuestionAdapter(getActivity(), filterDataList);

        mListView.setAdapter(mFAQAdapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    /**
     * 获取常见问题列表
     */
    private void getFAQListApi() {

        if (isFirstIn) {
            Loading.show(mContext);
            isFirstIn = false;
        }


        RequestParams2 params = new RequestParams2();
        params.putText("page", page);
        params.putText("pagesize", pageSize);
        ApiFactory.contentApi().listQuestions(params,
                new ResultCallback<List<Question>>() {

                    @Override
                    public void onSuccess(List<Question> response) {
                        Loading.dismiss();
                        // Page 1 means the first load or a pull-down refresh, so old rows are
                        // dropped and the refresh header is closed with status 0; any other page
                        // closes the load-more footer instead.
                        if (page == 1) {
                            filterDataList.clear();
                            ptrl.refreshFinish(0);
                        } else {
                            ptrl.loadmoreFinish(0);
                        }

                        filterDataList.addAll(response);
                        mFAQAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(HttpError error) {
                        Logger.logError("FAQFragment==》", String.valueOf(error));
                        // A failed load-more undoes the increment from onLoadMore; for example, if
                        // page 3 fails, page returns to 2 and the next pull-up requests 3 again.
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
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        getFAQListApi();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        getFAQListApi();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logError("FAQFragment==》", isVisibleToUser + "");


        // Reports a statistics view under the key "questions" each time the page becomes visible;
        // calls with false are only logged.
        if (isVisibleToUser) {
            //fragment在显示
            StatsApi.reportInlineView("questions");
        }

    }
}
