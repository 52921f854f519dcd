/*
 * Contract for running one request with a method, URL and parameters, reporting through
 * TaskCallback.
 */
package cn.evtarix.lthttp;

import cn.evtarix.lthttp.callback.TaskCallback;

/**
 * Http请求执行器
 *
 */
public interface HttpExecutor {
    void execute(HttpMethod httpMethod, String url, RequestParams2 params, TaskCallback callback);
}
