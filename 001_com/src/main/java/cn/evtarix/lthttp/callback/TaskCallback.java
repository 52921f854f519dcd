/*
 * Lifecycle listener for a request identified by id: start, success, error with status code, or
 * cancel.
 */
package cn.evtarix.lthttp.callback;

import cn.evtarix.lthttp.RequestInfo;

/**
 * 任务异步接口
 *
 */
public interface TaskCallback {
    void onSuccess(long id, RequestInfo requestInfo);

    void onCancel(long id);

    void onError(long id, int statusCode, RequestInfo requestInfo);

    void onStart(long id);

}
