/*
 * Wraps the account endpoints served from the H5 host: profile lookup, password change and reset,
 * reset-code check, SMS code and an information update. Each method sends the caller's
 * RequestParams2 to a path and converts only the success response, into a UserInfo, the resetCode
 * string or a null result; other outcomes are left to ResultCallbackAdapter. Because baseUrl reads
 * Host, the H5 host must already be set before these calls, as InitRequest does.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;
import cn.evtarix.lthttp.callback.base.ResultCallbackAdapter;

import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.net.Host;

public class UserApi2 extends SignedApi {
    @Override
    public String baseUrl() {
        return Host.getHost(Host.HostType.H5_HOST);
    }

    public void fetchUserInfo(RequestParams2 params, ResultCallback<UserInfo> callback) {
        // The cache key is tied to the current token, so each token gets its own cached profile;
        // if extras holds no TOKEN, string concatenation yields the suffix "null".
        params.putCacheKey(cacheKeyPrefix + SdkConfig.extras.get("TOKEN"));
        get("/profile?{token=?}", params, new ResultCallbackAdapter<UserInfo>(callback) {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                UserInfo obj = requestInfo.getJsonResult().toObject(UserInfo.class);
                callback.onSuccess(obj);
            }
        });
    }

    public void changePassword(RequestParams2 params, ResultCallback<Object> callback) {
        put("/pwd/change", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                callback.onSuccess(null);
            }
        });
    }

    public void fetchInformation(RequestParams2 params, ResultCallback<Object> callback) {
        put("/information", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                callback.onSuccess(null);
            }
        });
    }

    public void checkResetCode(RequestParams2 params, ResultCallback<String> callback) {
        get("/forgetpwd/check?{email=?}&{mobile=?}&{code=?}", params,
                new ResultCallbackAdapter<String>(callback) {
                    @Override
                    public void onSuccess(long requestCode, RequestInfo requestInfo) {
                        // Only the resetCode field of the body is passed on to the caller; the
                        // rest of the response is dropped.
                        callback.onSuccess(requestInfo.getJsonResult().getString("resetCode"));
                    }
                });
    }

    public void sendSmsCode(RequestParams2 params, ResultCallback<Object> callback) {
        // The path lists {exist=?}, and this call fills it with 1, so the caller need not set it.
        params.putText("exist", 1);
        get("/smscode?{mobile=?}&{exist=?}", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                callback.onSuccess(null);
            }
        });
    }

    public void resetPassword(RequestParams2 params, ResultCallback<Object> callback) {
        put("/pwd/rest", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                callback.onSuccess(null);
            }
        });
    }

    // 保存用户信息的缓存key前缀
    // user info cache key prefix
    private final String cacheKeyPrefix = "sdk_userinfo_cache_date_token_";


}
