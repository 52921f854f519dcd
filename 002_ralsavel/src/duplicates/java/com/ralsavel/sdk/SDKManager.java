/*
 * Static facade that forwards each call to the manager returned by SDKManagerBuilder.getManager(),
 * unpacking a GameUserInfo into the cpId, zone name and role name arguments the manager takes.
 * iniSDK must be called before the other methods, and it also stores the debug flag in the public
 * static debugMode field. Every call runs on the caller's thread and passes on the caller's
 * callback, except logout, which reports success itself.
 */
package com.ralsavel.sdk;

import android.app.Activity;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.GameUserInfo;
import com.ralsavel.sdk.view.SDKManagerBuilder;

/**
 * SDKManager 对接口进行简单封装
 *
 */
public class SDKManager {

    // 默认为false
    public static boolean debugMode = false;

    /**
     * 销毁浮动窗口
     *
     * @return 销毁则为true
     */
    public static boolean destroyFloatWindow() {
        return SDKManagerBuilder.getManager().destroyFloatWindow();
    }

    public static void toggleFloatWindow() {
        SDKManagerBuilder.getManager().toggleFloatWindow();
    }

    /**
     * 显示浮动窗口
     */
    public static void showFloatWindow() {
        SDKManagerBuilder.getManager().showFloatWindow();
    }

    /**
     * 隐藏浮动窗口
     */
    public static void hideFloatWindow() {
        SDKManagerBuilder.getManager().hideFloatWindow();
    }

    /**
     * 是否显示浮动窗口 true:显示 false:隐藏
     */
    public static boolean isShowFloatWindow() {
        return SDKManagerBuilder.getManager().isShowFloatWindow();
    }

    /**
     * <p>
     * 作为sdk充值入口 完善页面返回值,游戏可以在支付成功后进行游戏内部元宝信息完善
     * </p>
     *
     * @param gameInfo  游戏信息
     * @param price     价格
     * @param waresname 商品名称
     * @param notifyUrl 回调 URL, 爱贝服务器异步通知商户服务器的地址，返回状态会使用此地址
     * @param extrasParams 透传参数（既游戏数据传入爱贝平台,再传回sdk）
     */
    public static void startPay(Activity activity, GameUserInfo gameInfo, double price,
                                String waresname, String notifyUrl, String extrasParams,
                                final LTCallback callback) {

        // gameInfo must not be null, because its getters are read here before the manager is
        // reached; price is passed through as a double unchanged.
        SDKManagerBuilder.getManager().startPay(activity, gameInfo.getCpId(),
                gameInfo.getZoneName(), gameInfo.getRoleName(), price, waresname,
                notifyUrl, extrasParams, callback
        );
        return;
    }


    /**
     * 在sdk界面中存在游戏区服的修改 记得提交,callback返回值中有提交状态
     */
    public static void submitZoneInfo(GameUserInfo gameInfo, LTCallback callback) {

        SDKManagerBuilder.getManager().submitZoneInfo(gameInfo.getCpId(),
                gameInfo.getZoneName(), gameInfo.getRoleName(), callback);
        return;
    }

    /**
     * SDK初始化 需在使用sdk前进行初始化
     *
     * @param debug    true 为测试 false为发布
     */
    public static void iniSDK(Activity activity, boolean debug, LTCallback callback) {
        // debugMode is assigned before the manager's iniSDK runs, and it keeps this value until
        // iniSDK is called again here or from JNISDKManager.
        debugMode = debug;
        SDKManagerBuilder.getManager().iniSDK(activity, callback);
    }

    /**
     * 登录接口
     */
    public static void userLogin(Activity activity, final LTCallback callback) {
        SDKManagerBuilder.getManager().userLogin(activity, callback);
    }

    /**
     * 注销接口 sdk会退出当前登陆的用户信息
     */
    public static void logout(LTCallback callback) {
        // The manager's logout takes no callback and returns nothing, so no result is checked.
        SDKManagerBuilder.getManager().logout();
        // A null callback is allowed and skipped; otherwise it always receives SDKState.Success
        // (1) with an empty message once logout returns.
        if (callback != null) {
            callback.callback(SDKState.Success, "");
        }
    }

    public static void getUserInfo(String homeId, LTCallback callback) {
        // The second argument is a fixed string sent with every request; only homeId and the
        // callback come from the caller.
        SDKManagerBuilder.getManager().getUserInfo(
                homeId, "LT20150756-102", callback);
    }


    public static void initializeFloatWindow(final Activity activity) {
        // The caller's activity is passed with the second flag always false.
        SDKManagerBuilder.getManager().initializeFloatWindow(activity, false);
    }

}
