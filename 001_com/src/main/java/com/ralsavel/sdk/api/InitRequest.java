/*
 * Fetches the SDK's base settings from /api/base/index, stores the three returned hosts in Host
 * and the salt in SdkConfig, then reports to the game's callback with code 100002 on success or
 * 100003 on cancel or error. The hosts are stored before the callback fires, so code that reacts
 * to 100002 can already use them.
 */
package com.ralsavel.sdk.api;

import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.callback.base.AbstractTaskCallback;

import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.Host;
import com.ralsavel.sdk.net.NetBaseInfo;
import com.ralsavel.sdk.util.Logger;

public class InitRequest extends BaseApi {
    public void init(final LTCallback callback) {
        get("/api/base/index", null, new AbstractTaskCallback() {
            @Override
            public void onSuccess(long requestCode, RequestInfo requestInfo) {
                NetBaseInfo info = requestInfo.getJsonResult().toObject(NetBaseInfo.class);
                Logger.logError("SDK", "初始化第二步:访问网络回调，成功：" + info);
                Host.setHost(Host.HostType.UCENETER_HOST, info.getServer_host());
                Host.setHost(Host.HostType.H5_HOST, info.getH5_host());
                Host.setHost(Host.HostType.LTSDK_HOST, info.getSdk_host());
                Logger.logError("SDK", "初始化第三步:访问网络回调，数据解析成功，回调给游戏");
                // The salt is read from the raw JSON rather than from NetBaseInfo, and
                // SdkConfig.salt keeps its initial value until this succeeds.
                SdkConfig.salt = requestInfo.getJsonResult().getString("salt");
                if (callback != null) {
                    callback.callback(100002, "");
                }
            }

            @Override
            public void onCancel(long requestCode) {
                if (callback != null) {
                    callback.callback(100003, "初始化失败");
                }
            }

            @Override
            public void onError(long requestCode, int errorCode, RequestInfo requestInfo) {
                if (callback != null) {
                    // Only errors carry the code in the message, so an error code of 5 gives
                    // 初始化失败(5), while a cancel gives the bare text.
                    callback.callback(100003, "初始化失败(" + errorCode + ")");
                }
            }
        });
    }
}
