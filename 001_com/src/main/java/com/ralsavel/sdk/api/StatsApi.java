/*
 * Reports view counts to the content API. Each call sends the view type as a text param through
 * ContentApi's counters with empty callbacks, so results are discarded.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

public class StatsApi {
    public static void reportInlineView(String type) {
        // Only this method catches exceptions raised while building or sending the request.
        // reportClickView lets them reach the caller.
        try {
            RequestParams2 params = new RequestParams2();
            params.putText("type", type);
            ApiFactory.contentApi().countInlineView(params, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {}
                @Override
                public void onError(HttpError error) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportClickView(String type) {
        RequestParams2 params = new RequestParams2();
        params.putText("type", type);
        ApiFactory.contentApi().countClickView(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {}
            @Override
            public void onError(HttpError error) {}
        });
    }
}
