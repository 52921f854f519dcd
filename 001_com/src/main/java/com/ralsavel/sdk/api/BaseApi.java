/*
 * Shared send path for the HTTP clients. The get, post and put helpers all funnel into request(),
 * which fills in a RequestParams2, decorates it and hands it to RequestDispatcher with the
 * caller's callback. SignedApi overrides request() and then calls this one.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.HttpMethod;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.utils.RequestDispatcher;
import cn.evtarix.lthttp.callback.TaskCallback;

import com.ralsavel.sdk.config.SdkConfig;

/**
 * Every request gets all SdkConfig.extras as headers plus the TOKEN header value as a "token"
 * text param. These are read at send time, so a sign-in affects all later requests.
 */
public class BaseApi {
    public void request(
            HttpMethod method,
            String url,
            RequestParams2 params,
            TaskCallback callback
    ) {
        // A null params is replaced so headers can always be attached. addToken repeats the check,
        // but on this path it never sees null.
        if (params == null) {
            params = new RequestParams2();
        }
        String log = "--->http header:\n";
        // TOKEN is one of the extras, so it goes out twice: once as a header here and once as a
        // text param from addToken.
        for (String key : SdkConfig.extras.keySet()) {
            params.put(ParamType.TYPE_HEADER, key, SdkConfig.extras.get(key));
            log += key + " : " + SdkConfig.extras.get(key) + "\n";
        }

        RequestDispatcher.request(method, url, addToken(params), callback);
    }

    private RequestParams2 addToken(RequestParams2 params) {
        if (params == null) {
            params = new RequestParams2();
        }

        // The object putText returns is what gets dispatched.
        return params.putText("token", SdkConfig.extras.get("TOKEN"));
    }

    public void get(String url, RequestParams2 params, TaskCallback callback) {
        request(HttpMethod.GET, url, params, callback);
    }

    public void post(String url, RequestParams2 params, TaskCallback callback) {
        request(HttpMethod.POST, url, params, callback);
    }

    public void put(String url, RequestParams2 params, TaskCallback callback) {
        request(HttpMethod.PUT, url, params, callback);
    }
}
