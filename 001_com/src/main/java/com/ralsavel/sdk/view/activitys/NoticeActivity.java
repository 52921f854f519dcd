/*
 * Lists announcements ten at a time with pull-to-refresh and load-more, and opens
 * NoticeDetailActivity for a tapped item. Read state is kept in CacheUtils under
 * "notice_have_read_cache" as a list of id strings. A tap adds the item's id to that list, and
 * each loaded page marks the items whose id is in it. Pull-down resets page to 1 and pull-up
 * increments it. The callback replaces the rows for page 1 and appends them for any later page.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.CacheUtils;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Announcement;
import com.ralsavel.sdk.view.adpter.AnnouncementAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.sdk.view.widget.Loading;
import com.ralsavel.sdk.view.widget.pullable.PullToRefreshLayout;
import com.ralsavel.sdk.view.widget.pullable.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Shared with the adapter and changed in place; click positions index straight into it.
     */
    private List<Announcement> mAnnouncementList = new ArrayList<>();
    private PullableListView listView;
    private PullToRefreshLayout ptrl;
    /**
     * Only the first request shows the loading overlay.
     */
    private boolean isFirstIn = true;
    private int page = 1;
    private static final int pageSize = 10;
    private AnnouncementAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_notice"));
        initView();
        initListView();
        getNoticeListApi();
        StatsApi.reportInlineView("push_list");
    }

    private void initView() {
        mTitleBar.setTitle(getString(ResourceUtils.getStringId(this, "sdk_all_name")));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initListView() {
        ptrl = (PullToRefreshLayout) findViewById(ResourceUtils.getViewId(this, "refresh_view"));
        ptrl.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(ResourceUtils.getViewId(this, "content_view"));
        listView.setPageSize(pageSize);
        adapter = new AnnouncementAdapter(this, mAnnouncementList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // Only the id is passed to the detail screen.
                intent.putExtra("id", mAnnouncementList.get(position).id);
                startActivity(intent);
                // Marked read in memory at once, so the row updates without a reload.
                mAnnouncementList.get(position).haveRead = true;
                adapter.notifyDataSetChanged();

                Object mObj = CacheUtils.get("notice_have_read_cache");
                List<String> readIds;
                if (mObj != null) {
                    // Unchecked cast; the cached value is expected to be the List<String> stored
                    // just below.
                    readIds = (List<String>) mObj;
                } else {
                    readIds = new ArrayList<>();
                }
                // Ids are stored as strings, and a repeated tap adds the same id again, so the
                // cached list can hold duplicates; the lookup on load still works with them.
                readIds.add(mAnnouncementList.get(position).id + "");
                CacheUtils.put("notice_have_read_cache", readIds);


                // Only the top announcement is cached for the notice dialog.
                if (position == 0) {
                    NoticeDialog.cachePushMessage(mAnnouncementList.get(0));
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        getNoticeListApi();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page += 1;
        getNoticeListApi();
    }

    private void getNoticeListApi() {
        RequestParams2 params2 = new RequestParams2();
        params2.putText("page", page);
        params2.putText("pagesize", pageSize);
        // The flag is cleared when the request starts rather than in the callback, so a retry
        // after a failed first load shows no overlay.
        if (isFirstIn) {
            Loading.show(this);
            isFirstIn = false;
        }
        ApiFactory.contentApi().listAnnouncements(params2, new ResultCallback<List<Announcement>>() {
            @Override
            public void onSuccess(List<Announcement> obj) {
                Loading.dismiss();
                // Page 1 replaces the rows and finishes the header; later pages append their rows
                // and finish the footer.
                if (page == 1) {
                    mAnnouncementList.clear();
                    ptrl.refreshFinish(0);
                } else {
                    ptrl.loadmoreFinish(0);
                }


                // mark announcements whose ids are in the read cache
                Object mObj = CacheUtils.get("notice_have_read_cache");
                List<String> readIds;
                if (mObj != null) {
                    readIds = (List<String>) mObj;
                    // Compares each cached id with each new item's id as a string, e.g. id 42
                    // matches "42"; the cost grows with cache size times page size.
                    for (int i = 0; i < readIds.size(); i++) {
                        for (int j = 0; j < obj.size(); j++) {
                            if (readIds.get(i).equals(obj.get(j).id + "")) {
                                obj.get(j).haveRead = true;
                            }
                        }
                    }
                }


                mAnnouncementList.addAll(obj);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpError error) {
                // A failed load-more rolls page back by one, so the next pull-up retries the same
                // page; page 1 stays 1.
                if (page != 1) {
                    page -= 1;
                    ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                }
                disposeDataError(error);
            }
        });

    }
}
