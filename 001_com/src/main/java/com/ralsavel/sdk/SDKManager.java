package com.ralsavel.sdk;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.GameUserInfo;
import com.ralsavel.sdk.model.PayInfo;
import com.ralsavel.sdk.view.SdkDialogs;
import com.ralsavel.sdk.view.SdkManager;

/**
 * 公共的启动管理者
 */
public class SDKManager {
	// 标识是不是debug模式
	public static boolean debugMode = true;

	/**
	 * 关闭浮动窗口
	 */
	public static void destroyFloatWindow() {
		SdkManager.getInstance().hideFloat();
	}

	/***
	 * SDK代码开始  内购
	 * @param activity 传入你对应的activity
	 * @param disInfo 传入支付的信息
	 * @param callback 状态回调
	 */
	public static void startPay(Activity activity, PayInfo disInfo,LTCallback callback) {
		SdkManager.getInstance().pay(activity,disInfo,callback);
	}

	/**
	 * 角色进入游戏必走的一个方法
	 * @param gameUserInfo 角色的信息结构
	 * @param callback 完成时回调，未回调之前不要做任何事情
	 */
	public static void submitZoneInfo(GameUserInfo gameUserInfo,LTCallback callback) {
		SdkManager.getInstance().uploadGameInfo(gameUserInfo.getZoneName(),gameUserInfo.getRoleName(),callback);
	}

	/**
	 * SDK的初始化
	 * @param context
	 * @param isDebug 是不是开发者模式
	 * @param callback SDK初始化结果
	 */
	public static void iniSDK(Activity context, boolean isDebug,LTCallback callback) {
		// The mode is stored before init so that init already sees the chosen value.
		SDKManager.debugMode = isDebug;
		SdkManager.getInstance().init(context,callback);
	}

	/**
	 * 启动登入并弹出登入框
	 * @param context
	 * @param callback
	 */
	public static void userLogin(Activity context,LTCallback callback){
		SdkManager.getInstance().login(context,callback);
	}

	/**
	 * 退出登入
	 * @param callback
	 */
	public static void logout(LTCallback callback){
		// SdkManager.logout gives no result here, so the callback always gets SUCCESS with an
		// empty message. A null callback is allowed.
		SdkManager.getInstance().logout();
		if (callback != null){
			callback.callback(SDKState.SUCCESS,"");
		}
	}

	/**
	 * 关闭对话框
	 */
	public static void dismissDialog(){
		SdkManager.getInstance().dismissAppStoreDialog();
	}

	/**
	 * 切换登入登入框开关
	 */
	public static void setLoginDlgEnable(boolean isEnable){
		// The flag is stored as given into SdkDialogs.blockBackKey, and nothing else changes.
		SdkDialogs.blockBackKey = isEnable;
	}

	/** 隐藏或者显示悬浮窗 */
	public static void toggleFloatWindow(){
		// This only calls showFloat; hiding goes through destroyFloatWindow.
		SdkManager.getInstance().showFloat();
	}

	/** 是否显示 */
	public static boolean isFloatWindowShow() {
		return SdkManager.getInstance().isFloatShowing();
	}
}
