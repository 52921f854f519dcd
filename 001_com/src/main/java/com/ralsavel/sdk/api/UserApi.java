/*
 * Signed client for the user-center host. It checks tokens, signs users in, creates accounts and
 * sends SMS codes. Sign-in stores the returned token in SdkConfig.extras, which BaseApi reads on
 * every later request from any client.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;
import cn.evtarix.lthttp.callback.base.ResultCallbackAdapter;

import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.net.Host;

public class UserApi extends SignedApi {
    @Override
    public String baseUrl() {
        // The base URL is looked up on each request, not cached here.
        return Host.getHost(Host.HostType.UCENETER_HOST);
    }

    public void checkToken(final ResultCallback<Boolean> callback) {
        get("/base", null, new ResultCallbackAdapter<Boolean>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                // If tokenExists is missing from the result, the callback gets false.
                callback.onSuccess(info.getJsonResult().getBoolean("tokenExists", false));
            }
        });
    }

    public void signIn(RequestParams2 params, final ResultCallback<UserInfo> callback) {
        put("/user/signin", params, new ResultCallbackAdapter<UserInfo>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                UserInfo user = info.getJsonResult().getObject(UserInfo.class);
                // Storing the token here means every later request from every API client sends it
                // as a header and as a token param.
                SdkConfig.extras.put("TOKEN", user.token);
                callback.onSuccess(user);
            }
        });
    }

    public void createUser(RequestParams2 params, final ResultCallback<String> callback) {
        post("/user/create", params, new ResultCallbackAdapter<String>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                // The raw data string is passed on without mapping to a model.
                callback.onSuccess(info.getJsonResult().getData());
            }
        });
    }

    public void sendSms(RequestParams2 params, final ResultCallback<Object> callback) {
        get("/sms/send?{mobile=?}", params, new ResultCallbackAdapter<Object>(callback) {
            @Override
            public void onSuccess(long taskId, RequestInfo info) {
                // Success carries no data, only that the SMS request was accepted.
                callback.onSuccess(null);
            }
        });
    }
}
