package com.ralsavel.sdk.net;

import android.util.Log;

import com.ralsavel.sdk.listener.LTCallback;

/**
 * 基础信息初始化回调
 */
class Net$4 extends WebCallBackToObj<NetBaseInfo> {
	private final LTCallback resultCallback;

	Net$4(HttpClient netManager, LTCallback resultCallback) {
		super();
		this.resultCallback = resultCallback;
	}

	@Override
	public void onFailure(int statusCode, Throwable error) {
		Log.e("SDK", "初始化第二步:访问网络回调，但是出错了：" + error.getMessage());
		if (resultCallback != null) {
			resultCallback.callback(-1, error.getMessage());
		}
	}

	@Override
	protected void handle(NetBaseInfo info) {

		Log.e("", "初始化第二步:访问网络回调，成功："+info);
		HostConfig.setHost(HostConfig2.UCENETER_HOST, info.getServer_host());
		HostConfig.setHost(HostConfig2.H5_HOST, info.getH5_host());
		HttpClient.getInstance().setSalt(info.getSalt());
		Log.e("SDK", "初始化第三步:访问网络回调，数据解析成功，回调给游戏");
		if (resultCallback != null) {
			resultCallback.callback(1, "");
		}
	}
}
