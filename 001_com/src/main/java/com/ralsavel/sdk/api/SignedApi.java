/*
 * Adds signing and a base URL before BaseApi.request. Subclasses supply baseUrl(). Each request
 * gets a SALT header and a SIGN header computed from the URL, and relative paths are prefixed with
 * the base URL.
 */
package com.ralsavel.sdk.api;

import android.text.TextUtils;

import cn.evtarix.lthttp.HttpMethod;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.TaskCallback;

import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.util.SignUtils;

public abstract class SignedApi extends BaseApi {
    public abstract String baseUrl();

    @Override
    public void request(
            HttpMethod method,
            String url,
            RequestParams2 params,
            TaskCallback callback
    ) {
        String path = url;
        // Only the part from the first '?' onward is signed. For "/sms/send?{mobile=?}" that is
        // "?{mobile=?}"; a URL without '?' is signed whole.
        if (url.contains("?")) {
            path = url.substring(url.indexOf("?"));
        }

        if (params == null) {
            params = new RequestParams2();
        }
        params.put(ParamType.TYPE_HEADER, "SALT", SdkConfig.salt);
        params.put(ParamType.TYPE_HEADER, "SIGN", sign(path));
        // 完整地址不再拼接基础地址
        String requestUrl = url.contains("http://") || url.contains("https://") ? "" : baseUrl();
        super.request(method, requestUrl + url, params, callback);
    }

    protected String sign(String url) {
        String salt = SdkConfig.salt;
        // With an empty salt, or one that reads "null", the SIGN header value is null.
        if (TextUtils.isEmpty(salt) || salt.equalsIgnoreCase("null")) {
            return null;
        }
        // The hash input is salt + path + device uuid + salt.
        return SignUtils.hash(salt + url + SdkConfig.getInstance().uuid + salt);
    }
}
