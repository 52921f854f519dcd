/*
 * Static entry point for the library. init wires the cache context, host and log switch. request
 * merges common headers into the params, fills URL placeholders, and passes the result to a lazily
 * created OkHttpExecutor.
 */
package cn.evtarix.lthttp.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.evtarix.lthttp.HttpExecutor;
import cn.evtarix.lthttp.HttpMethod;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.TaskCallback;
import cn.evtarix.lthttp.okhttp.OkHttpExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestDispatcher {

    private static HttpExecutor requester;
    /**
     * Merged into each request only for keys the caller has not set itself.
     */
    private static Map<String, Object> commonHeaders = new HashMap<>();

    private static HttpExecutor getRequester() {
        // The executor is created on the first request, not in init.
        if (requester == null) {
            requester = new OkHttpExecutor();
        }
        return requester;
    }

    public static void setDebug(boolean debug) {
        Logger.setEnabled(debug);
    }

    public static void init(Context context, String host, boolean debug) {
        FileCache.setContext(context);
        UrlBuilder.setHost(host);
        setDebug(debug);
    }

    /**
     * 提交网络请求
     *
     * @param method   请求方法
     * @param url      请求对应的控制器
     * @param params   请求参数
     * @param callback 回调监听
     */
    public static void request(HttpMethod method, String url, final RequestParams2 params, final TaskCallback callback) {
        // Null params become an empty set, so common headers and URL building still work.
        RequestParams2 mParams = params == null ? new RequestParams2() : params;
        Set<String> keys = commonHeaders.keySet();
        for (String key : keys) {
            // A caller param with the same key wins, whatever its type, and the common header is
            // not added.
            if (mParams.getParam(key) == null) {
                mParams.put(ParamType.TYPE_HEADER, key, commonHeaders.get(key));
            }
            // 如果头部参数对应的值为空，就删除
            if (mParams.getParam(key).getType() == ParamType.TYPE_HEADER &&
                    TextUtils.isEmpty(mParams.getParam(key).getValue().toString())) {
                mParams.remove(key);
            }
        }
        // Placeholder substitution sees the merged params, so a header key can also fill a {key}
        // in the path.
        String url2 = UrlBuilder.buildUrl(url, mParams);
        getRequester().execute(method, url2, mParams, callback);
    }

}
