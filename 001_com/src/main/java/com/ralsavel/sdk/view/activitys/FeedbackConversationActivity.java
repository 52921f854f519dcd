/*
 * Shows one feedback thread as a list, loaded by the operator_id extra and scrolled toward the
 * newest message. When the feed_back_status extra is "over", the reply entry is hidden and a
 * status label is shown. Otherwise tapping the entry opens SubmitFeedbackActivity for a result. A
 * successful submission sets needRefresh and reloads the thread. On back the activity returns
 * RESULT_OK only if that happened, so the caller can tell whether to refresh its own list.
 */
package com.ralsavel.sdk.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.view.adpter.FeedbackConversationAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class FeedbackConversationActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private RelativeLayout mFeedback;
    private TextView mStatus;
    /**
     * Backing list shared with the adapter; every load clears and refills it in place rather than
     * replacing it.
     */
    private List<FeedbackInfo> messages;
    private FeedbackConversationAdapter mAdapter;
    public static final int REQUEST_SUBMIT_FEEDBACK = 101;
    public static final String OPERATOR_ID="operator_id";
    public static final String FEED_BACK_STATUS="feed_back_status";
    public static final String STATUS_OVER  ="over";
    int operator_id;
    /**
     * Set once a reply has been posted and never cleared, so it decides the result returned on
     * back for the rest of this activity's life.
     */
    private boolean needRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_feedback_conv"));
        messages = new ArrayList<>();

        initView();
        initListener();
        // Only the exact string "over" closes the thread; a missing extra or any other status
        // leaves the reply entry clickable.
        if(STATUS_OVER.equals(this.getIntent().getStringExtra(FEED_BACK_STATUS))){
            // INVISIBLE rather than GONE keeps the entry's space in the layout.
            mFeedback.setVisibility(View.INVISIBLE);
            mStatus.setVisibility(View.VISIBLE);
        }else{
            mStatus.setVisibility(View.GONE);
            mFeedback.setOnClickListener(this);
        }
        getData();
        StatsApi.reportInlineView("feedback_detail");
    }

    public void initView() {
        mTitleBar.setTitle("我的反馈");
        mListView = (ListView) findViewById(ResourceUtils.getViewId(this,"sdk_listview"));

        mFeedback = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,"sdk_rl_feedback"));
        mStatus=(TextView)findViewById(ResourceUtils.getViewId(this,"sdk_feedback_status"));
    }

    public void initListener() {
        mTitleBar.getmGoBackIb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void getData() {
        // The id is read from the intent again on each call; with no extra the default -1 skips
        // the request, leaving the list empty and no loading shown.
        operator_id = this.getIntent().getIntExtra(OPERATOR_ID,-1);
        if (operator_id != -1) {
            RequestParams2 params = new RequestParams2();
            params.putText("id",operator_id);
            Loading.show(this);
            ApiFactory.contentApi().getFeedback(params, new ResultCallback<List<FeedbackInfo>>() {
                @Override
                public void onSuccess(List<FeedbackInfo> feedbackList) {
                    Loading.dismiss();
                    messages.clear();
                    messages.addAll(feedbackList);
                    // The adapter is created on the first successful load and only updated on
                    // later ones, such as the reload after a reply.
                    if (mAdapter == null) {
                        mAdapter = new FeedbackConversationAdapter(context, messages);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.updateData(messages);
                    }
                    // Selecting the position equal to the item count scrolls to the end, so the
                    // newest message is in view.
                    mListView.setSelection(mAdapter.getCount());
                }

                @Override
                public void onError(HttpError error) {
                    disposeDataError(error);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mFeedback) {
            Intent intent=new Intent(this, SubmitFeedbackActivity.class);
            // Passes the same operator id on, so the new message belongs to this thread.
            intent.putExtra(OPERATOR_ID,operator_id);
            startActivityForResult(intent, REQUEST_SUBMIT_FEEDBACK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the submit request with RESULT_OK triggers a reload; a cancelled submission leaves
        // the thread untouched.
        if (requestCode == REQUEST_SUBMIT_FEEDBACK&&RESULT_OK==resultCode) {
            needRefresh=true;
            getData();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the title bar back button and the system back key go through here, so either one
        // returns the result.
        if(needRefresh){
            setResult(RESULT_OK);
        }
        this.finish();

    }
}
