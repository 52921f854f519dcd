/*
 * Decides whether a finished response is handed on as a success. Responses whose tag starts with
 * one fixed host prefix go to the library's DefaultResponseChecker, created on first use; all
 * others are judged by handleResult from their JSON status field. Failures are reported to the
 * TaskCallback through ThreadUtils.post instead of being returned.
 */
package com.ralsavel.sdk.api.interceptor;

import android.text.TextUtils;

import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.callback.TaskCallback;
import cn.evtarix.lthttp.okhttp.check.DefaultResponseChecker;
import cn.evtarix.lthttp.okhttp.check.ResponseChecker;
import cn.evtarix.lthttp.queue.ThreadUtils;
import cn.evtarix.lthttp.utils.Logger;

public class ResponseInterceptor implements ResponseChecker {
    private DefaultResponseChecker defaultChecker;

    public ResponseInterceptor() {
    }

    @Override
    public boolean check(final RequestInfo requestInfo, final TaskCallback callback) {
        if (requestInfo.getTag().startsWith("http://sdk2.vendor.example")) {
            if (defaultChecker == null) {
                defaultChecker = new DefaultResponseChecker();
            }
            // The checker object is kept in a field and reused for later prefixed responses.
            return defaultChecker.check(requestInfo, callback);
        } else {
            return handleResult(requestInfo, callback);
        }
    }

    public boolean handleResult(final RequestInfo requestInfo, final TaskCallback callback) {
        //默认code 为-1
        int code = requestInfo.getJsonResult().getInt("status", -1);
        if (!TextUtils.isEmpty(requestInfo.getJsonResult().getBody()) && requestInfo.getJsonResult().getBody().contains("message")) {
            requestInfo.setUrl(requestInfo.getJsonResult().getString("message"));
        }
        // A status of 1 is success: the body is replaced by its data field and true is returned. A
        // status of 0 and a missing status, read as -1, both become onCancel(-999); any other
        // value, for example 3, becomes onError with 3 as the error code. Failure paths return
        // false.
        switch (code) {
            case 1:
                requestInfo.setResponseBody(requestInfo.getJsonResult().getString("data"));
                return true;
            case 0:
            case -1:
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("网络请求", "请求失败 -- requestCode：" + requestInfo.getDuration() + " -- 状态码为：" + -999);
                        callback.onCancel(-999L);
                    }
                });
                return false;
            default:
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("网络请求", "请求响应 -- requestCode：" + requestInfo.getDuration() + " -- 其他状态：" + code + " -- body：" + requestInfo.getJsonResult().getBody());
                        callback.onError(requestInfo.getDuration(), code, requestInfo);
                    }
                });
                return false;
        }
    }
}
