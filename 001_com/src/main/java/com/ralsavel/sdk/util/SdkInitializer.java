/*
 * Starts the SDK in one call. It gives the context to the toast, config and cache helpers and
 * stores the request parameter and token entries. It points the HTTP dispatcher at the backend
 * host with a response checker, readies two image loaders and the universal image loader, and
 * creates the avatar folder.
 */
package com.ralsavel.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralsavel.sdk.api.interceptor.ResponseInterceptor;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.image.ImageLoaderHelper;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.widget.photopicker.utils.PhotoPickerImageLoader;

import cn.evtarix.lthttp.okhttp.check.ResponseHandler;
import cn.evtarix.lthttp.utils.Logger;
import cn.evtarix.lthttp.utils.RequestDispatcher;

public class SdkInitializer {

	public static void init(Context context) {
		ToastUtils.setContext(context);
		GameConfig.setContext(context);

		// Runs after the toast and config contexts are set; it reads the saved user through
		// UserInfoManager, which uses SdkManager.currentActivity rather than this context.
		initHeaders(context);

		// The host comes from the ralsavel.host system property and falls back to the built-in
		// default.
		RequestDispatcher.init(context, System.getProperty("ralsavel.host", "http://backend.example"), true);
		ResponseHandler.setChecker(new ResponseInterceptor());

		ImageLoaderHelper.getInstance().init(context);
		PhotoPickerImageLoader.getInstance().init(context);

		ImageUtils.createAvatarDir();
		
		CacheUtils.setContext(context);
		
		ImageLoaderConfig.initImageLoader(context);
	}

	private static void initHeaders(Context context) {
		String params = JSON.toJSONString(SdkConfig.initParams(context));
		SdkConfig.extras.put("PARAMS", params);

		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// A saved user without a token stores an empty TOKEN entry.
		String token = TextUtils.isEmpty(userInfo.token) ? "" : userInfo.token;

		SdkConfig.extras.put("TOKEN", token);

		// token 本身不写入日志
		Logger.debug("初始化头部token：" + (TextUtils.isEmpty(SdkConfig.extras.get("TOKEN")) ? "" : "******"));
		// This Logger is the HTTP library's class, not the SDK Logger in this package.
		Logger.debug("初始化头部params：" + params);
	}

}
