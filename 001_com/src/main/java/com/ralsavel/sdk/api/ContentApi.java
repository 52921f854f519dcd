/*
 * Client for the content endpoints: announcements, feedback, questions, trade history and view
 * counters. It extends BaseApi directly, so each path goes to RequestDispatcher as written, with
 * no base URL and no SALT or SIGN header, but with the SdkConfig extras and the token. Each method
 * wraps the caller's ResultCallback in a ResultCallbackAdapter and overrides only onSuccess. It
 * maps the JSON result to a model object or list, and leaves failure handling to the adapter.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.HttpMethod;
import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;
import cn.evtarix.lthttp.callback.base.AbstractTaskCallback;
import cn.evtarix.lthttp.callback.base.ResultCallbackAdapter;

import com.ralsavel.sdk.model.Announcement;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.model.Order;
import com.ralsavel.sdk.model.Question;
import com.ralsavel.sdk.model.TcAnnouncement;

import java.util.List;

public class ContentApi extends BaseApi {
    public void signIn(RequestParams2 params, final ResultCallback<Object> callback) {
        post("/api/user/signin", params, new AbstractTaskCallback() {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {

            }
        });
    }

    /**
     * Sent with HttpMethod.UPLOAD rather than POST, yet it still goes through request(), so the
     * headers and the token are added.
     */
    public void createFeedback(RequestParams2 params, final ResultCallback<FeedbackInfo> callback) {
        request(HttpMethod.UPLOAD, "/api/feedback/create", params, new ResultCallbackAdapter<FeedbackInfo>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                callback.onSuccess(info.getJsonResult().getObject(FeedbackInfo.class));
            }
        });
    }

    /**
     * The query is written as {page=?}&{pagesize=?} placeholders, not literal values;
     * RequestDispatcher receives them with the given params to fill in.
     */
    public void listAnnouncements(
            RequestParams2 params, final ResultCallback<List<Announcement>> callback
    ) {
        get("/api/pushmessage/list?{page=?}&{pagesize=?}", params, new ResultCallbackAdapter<List<Announcement>>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                callback.onSuccess(info.getJsonResult().getList(Announcement.class));
            }
        });
    }

    /**
     * Fetches one announcement by id and maps the result to a single Announcement object.
     */
    public void getAnnouncement(
            RequestParams2 params, final ResultCallback<Announcement> callback
    ) {
        get("/api/pushmessage/detail?{id=?}", params, new ResultCallbackAdapter<Announcement>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo requestInfo) {
                callback.onSuccess(requestInfo.getJsonResult().getObject(Announcement.class));
            }
        });
    }

    /**
     * Looks up an announcement by place instead of by id, mapped to TcAnnouncement.
     */
    public void getTcAnnouncement(
            RequestParams2 params, final ResultCallback<TcAnnouncement> callback
    ) {
        get("/api/pushmessage/place?{place=?}", params, new ResultCallbackAdapter<TcAnnouncement>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo requestInfo) {
                callback.onSuccess(requestInfo.getJsonResult().getObject(TcAnnouncement.class));
            }
        });

    }

    public void applyFeedback(RequestParams2 params, final ResultCallback<FeedbackInfo> callback) {
        request(HttpMethod.UPLOAD, "/api/feedback/apply", params, new ResultCallbackAdapter<FeedbackInfo>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo requestInfo) {
                callback.onSuccess(requestInfo.getJsonResult().getObject(FeedbackInfo.class));
            }
        });
    }

    public void listFeedback(RequestParams2 params, final ResultCallback<List<FeedbackInfo>> callback) {
        get("/api/feedback/list?{page=?}&{pagesize=?}", params, new ResultCallbackAdapter<List<FeedbackInfo>>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo requestInfo) {
                callback.onSuccess(requestInfo.getJsonResult().getList(FeedbackInfo.class));
            }
        });
    }

    /**
     * Although it is the detail endpoint for one id, the result is parsed with getList, so the
     * callback gets a List<FeedbackInfo>.
     */
    public void getFeedback(
            RequestParams2 params,
            final ResultCallback<List<FeedbackInfo>> callback
    ) {
        get("/api/feedback/detail?{id=?}", params, new ResultCallbackAdapter<List<FeedbackInfo>>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                callback.onSuccess(info.getJsonResult().getList(FeedbackInfo.class));
            }
        });
    }

    /**
     * The token appears as a {token=?} query placeholder, and BaseApi also adds it as a text param
     * and header.
     */
    public void listTrades(RequestParams2 params, final ResultCallback<List<Order>> callback) {
        get("/api/user/tradeList?{token=?}", params, new ResultCallbackAdapter<List<Order>>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                callback.onSuccess(info.getJsonResult().getList(Order.class));
            }
        });
    }

    public void listQuestions(RequestParams2 params, final ResultCallback<List<Question>> callback) {
        get("/api/question/list?{page=?}&{pagesize=?}", params, new ResultCallbackAdapter<List<Question>>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                callback.onSuccess(info.getJsonResult().getList(Question.class));
            }
        });
    }

    /**
     * Sent as PUT. The success handler is empty, so the callback passed in is not told about
     * success; StatsApi passes no-op callbacks here.
     */
    public void countInlineView(RequestParams2 params, final ResultCallback<Object> callback) {
        request(HttpMethod.PUT, "/api/count/inlineViewCount", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {

            }
        });
    }

    /**
     * Same as countInlineView but for the click counter endpoint.
     */
    public void countClickView(RequestParams2 params, final ResultCallback<Object> callback) {
        request(HttpMethod.PUT, "/api/count/clickViewCount", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {

            }
        });
    }
}
