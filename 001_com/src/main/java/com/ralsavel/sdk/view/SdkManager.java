/*
 * Coordinates the SDK's login, registration, payment and float-window flows from one lazily
 * created singleton. init records the host activity, sets up the float window, SDK config and
 * session API, and registers a lifecycle hook that clears the cached state when that activity's
 * class is destroyed. login either checks a stored token with the server or shows a login dialog,
 * which is cached in a static field and reused. Password, token and registration paths report
 * results through the caller's LTCallback with code 1 or -1. Successful logins save the user, show
 * the notice dialog, show the float window and send a sign-in record with the stored game name.
 */
package com.ralsavel.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.fentenix.sdk.main.FenteNix;
import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.config.SdkConfig;
import com.ralsavel.sdk.floatwindow.FloatWindowManager;
import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.SdkInitializer;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.PayInfo;
import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.activitys.PayCenterActivity;
import com.ralsavel.sdk.view.base.ActivityStack;
import com.ralsavel.sdk.view.dialog.AutoLoginTipDialog;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.sdk.view.provider.UserInfoProvider;
import com.ralsavel.sdk.view.widget.Loading;

import java.util.LinkedList;

public class SdkManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SdkManager instance;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both dialogs are built once and then hidden and shown again. They are reset to null only by
     * the lifecycle hook registered in init.
     */
    public static AlertDialog loginDialog;
    public static AlertDialog secondDialog;
    /**
     * Set when the server rejects a stored token. It makes loginInternal skip the token path, and
     * only a later successful token check clears it.
     */
    private static boolean loginRetry = false;//当前是否是失败重试
    /**
     * Host activity for the Loading and notice dialogs. It is set by the first init call and
     * cleared by the lifecycle hook.
     */
    public static Activity currentActivity;
    /**
     * Stored on the singleton by pay; this class never invokes it itself.
     */
    public LTCallback payCallback;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public void init(Activity activity, LTCallback callback) {
        // The first call does full setup; later calls only redo it below API 14, where no
        // lifecycle hook clears currentActivity. From 14 on, each call replaces the previously
        // registered callback with a fresh one.
        if (currentActivity == null || Build.VERSION.SDK_INT < 14) {
            currentActivity = activity;
            FenteNix.init(activity, 1, "YOUR_FENTENIX_APP_ID");
            startLoginCheck(activity, false);
            SdkInitializer.init(activity);
            SdkConfig.callback = callback;
            ApiFactory.sessionApi().init(callback);
        }
        if (Build.VERSION.SDK_INT >= 14) {

            if (lifecycleCallbacks != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            // The new callback captures the activity passed to this init call, which the destroy
            // check below compares against.
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity destroyedActivity) {
                    // Compares classes rather than instances, so destroying any instance of the
                    // init activity's class clears the float window, dialogs and currentActivity.
                    if (destroyedActivity.getClass() == activity.getClass()) {
                        SdkManager.this.hideFloat();
                        currentActivity = null;
                        loginDialog = null;
                        secondDialog = null;
                        SdkManager.this.dismissAppStoreDialog();
                    }
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }


    public void login(Activity activity, final LTCallback callback) {
        loginInternal(activity, false, callback);
    }

    /**
     * forceLogin bypasses both the one-time history prompt's early return and the stored-token
     * path, so the login dialog is always reached.
     */
    public void loginInternal(final Activity activity, final boolean forceLogin, final LTCallback callback) {
        if (activity == null) {
            throw new RuntimeException("activity不能为null");
        }
        if (callback == null) {
            throw new RuntimeException("登录回调函数不能为空");
        }
        // Hides rather than dismisses, so showSecondDialog's cached register dialog can be shown
        // again later.
        if (secondDialog != null && secondDialog.isShowing()) {
            secondDialog.hide();
        }
        Logger.debug("SDKManager", "进入登录");

        // checkAppStoreLogin is always called first, so even a forced login consumes its one-time
        // flag. With forceLogin true, the tip dialog can appear and the flow still falls through
        // to the login dialog.
        if (checkAppStoreLogin(activity, callback) && !forceLogin) {
            return;
        }
        // The token path needs a non-empty token that is not expired, no forced login and no
        // retry. Any failed condition leads to the cached or newly created login dialog.
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().token) && !UserInfoManager.getInstance().isExpired() && !forceLogin && !loginRetry) {
            Logger.debug("SDKManager", "登录方式1");
            loginWithToken(callback);
        } else if (loginDialog == null) {
            Logger.debug("SDKManager", "登录方式2 -- 之新建");
            loginDialog = SdkDialogs.showLoginDialog(activity, callback);
        } else {
            Logger.debug("SDKManager", "登录方式2 -- 之缓存");
            loginDialog.show();
        }
    }

    // Runs only once: offers the most recent account from the login history.
    private boolean checkAppStoreLogin(final Activity activity, LTCallback callback) {
        // Defaults to true, so the first call against fresh config offers the most recent history
        // entry.
        boolean firstLogin = GameConfig.getInstance().getBoolean("GAME_CHECK_LT_APPSTORE", true);
        if(!firstLogin){
            return false;
        }
        // The flag is cleared before the history is read, so with an empty history the prompt is
        // still never offered again.
        GameConfig.getInstance().putBoolean("GAME_CHECK_LT_APPSTORE",false);
        UserInfoProvider mUserHistoryProvider = new UserInfoProvider(activity);
        LinkedList<UserInfo> userHistoryLists = mUserHistoryProvider.getUserInfos();
        if (userHistoryLists.size() > 0) {
            // The entry at index 0 of the history list is the one offered.
            UserInfo info = userHistoryLists.get(0);
            Logger.debug("xxxxxxxxxttttttttttyyyyyyyyy", info.toString());
            new AutoLoginTipDialog(activity,callback,info).show();
            return true;
        }
        return false;
    }

    public void loginWithPassword(final String account, final String password, final LTCallback callback) {
        Loading.show(currentActivity, "正在登录...", false);
        RequestParams2 params = new RequestParams2();
        params.putText("username", account);
        params.putText("password", password);
        ApiFactory.userApi().signIn(params, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                Loading.dismiss();
                // Also reached after registration, when loginDialog may only have been hidden by
                // showSecondDialog. This closes it for good.
                loginDialog.dismiss();
                UserInfoManager.getInstance().markLoggedIn();
                String infoJson = JSON.toJSONString(info);

                UserInfoManager.getInstance().saveUserInfoJson(infoJson);
                UserBaseInfo userBaseInfo = new UserBaseInfo();
                // The mobile number is used as the display name unless it is empty; in that case
                // the email is used.
                userBaseInfo.setUserName(TextUtils.isEmpty(info.mobile) ? info.email : info.mobile);
                userBaseInfo.setToken(info.token);
                // Only the password's length goes into the history entry, not the password.
                userBaseInfo.setPassWordLength(password.length());
                UserInfoManager.getInstance().addUserHistory(userBaseInfo);
                SdkConfig.extras.put("TOKEN", info.token);
                Logger.debug("SDKManager", "用户登录成功");

                NoticeDialog.showNoticeDialog(currentActivity);
                // The caller gets code 1 with the full user JSON. The statistics request that
                // follows passes a null callback, so its outcome is not reported.
                callback.callback(1, infoJson);

                resetState();
                RequestParams2 params = new RequestParams2();
                params.putText("user_id", info.id);
                String server_name = GameConfig.getInstance().getString("game_name", "");
                params.putText("server_name", server_name);
                Logger.debug("login统计===》", "user_id===" + info.id + ";server_name===>" + server_name);
                ApiFactory.contentApi().signIn(params, null);
            }

            @Override
            public void onError(HttpError error) {
                Loading.dismiss();
                Logger.debug("SDKManager", "login失败后的处理");
                // -999 is reported as a network error. Any other code passes the server's own
                // message through with -1.
                if (error.code == -999) {
                    callback.callback(-1, "网络异常");
                } else {
                    callback.callback(-1, error.message);
                }
            }
        });
    }


    public void loginWithToken(final LTCallback callback) {
        Loading.show(currentActivity, false);
        ApiFactory.userApi().checkToken(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean info) {
                Loading.dismiss();
                // A false result means the server rejected the stored token.
                if (info) {
                    UserInfoManager.getInstance().markLoggedIn();
                    UserInfo userinfo = UserInfoManager.getInstance().getUserInfo();
                    SdkConfig.extras.put("TOKEN", TextUtils.isEmpty(userinfo.token) ? "" : userinfo.token);
                    loginRetry = false;
                    Logger.debug("SDKManager", "执行成功");
                    NoticeDialog.showNoticeDialog(currentActivity);
                    callback.callback(1, JSON.toJSONString(UserInfoManager.getInstance().getUserInfo()));

                    resetState();
                    RequestParams2 params = new RequestParams2();
                    params.putText("user_id", userinfo.id);
                    String server_name = GameConfig.getInstance().getString("game_name", "");
                    params.putText("server_name", server_name);
                    Logger.debug("login统计===》", "user_id===" + userinfo.id + ";server_name===>" + server_name);
                    ApiFactory.contentApi().signIn(params, null);

                } else {
                    loginRetry = true;
                    // In order: the login dialog is forced open with loginRetry set, the caller
                    // gets -1, and then the saved user JSON is cleared.
                    loginInternal(currentActivity, true, callback);
                    callback.callback(-1, "长期未登录账号，请重新输入密码登录");
                    UserInfoManager.getInstance().saveUserInfoJson("");
                }
            }

            @Override
            public void onError(HttpError error) {
                Loading.dismiss();
                callback.callback(-1, error.getMessage());
            }
        });
    }

    public void showSecondDialog(Activity activity, LTCallback callback) {
        if (callback == null) {
            throw new RuntimeException("登录回调函数不能为空");
        }
        // Hides the login dialog so it can be shown again from the cache; the register dialog is
        // likewise built once and reused.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.hide();
        }
        if (secondDialog == null) {
            secondDialog = SdkDialogs.showRegisterDialog(activity, callback);

        } else {
            secondDialog.show();
        }
    }

    public void registerWithCode(final String account, final String password, String code, final LTCallback callback) {
        RequestParams2 params = new RequestParams2();
        if (!account.contains("@")) {
            params.putText("mobile", account);
        } else {
            params.putText("email", account);
        }
        params.putText("password", password);
        params.putText("code", code);
        ApiFactory.userApi().createUser(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String info) {
                Loading.dismiss();
                secondDialog.dismiss();
                // After registering, the same credentials are used to log in, so the callback
                // receives the login result with code 1 and user JSON, not a registration result.
                loginWithPassword(account, password, callback);
            }

            @Override
            public void onError(HttpError error) {
                Loading.dismiss();
                callback.callback(-1, error.getMessage());
            }
        });
    }

    public void startLoginCheck(Activity rootActivity, boolean showIcon) {
        // showIcon is false when called from init.
        FloatWindowManager.getInstance().init(rootActivity, showIcon);
    }

    public void hideFloat() {
        FloatWindowManager.getInstance().destroy();
    }

    public void showFloat() {
        FloatWindowManager.getInstance().toggle();
    }

    /**
     * Called after each successful login to show the float window.
     */
    private void resetState() {
        FloatWindowManager.getInstance().show();
    }
    public boolean isFloatShowing(){
        return FloatWindowManager.getInstance().isShowing();
    }

    public void pay(Activity activity, PayInfo payInfo, LTCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(activity, PayCenterActivity.class);
        // REORDER_TO_FRONT brings an existing PayCenterActivity in this task to the front instead
        // of stacking a second one. The new intent, with its buy_info, is then delivered to that
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("buy_info", payInfo);
        activity.startActivity(intent);
    }


    /**
     * The stored game_name becomes server_name in the sign-in statistics sent after each login.
     * The callback always reports success right away.
     */
    public void uploadGameInfo(String gameName, String nickName, LTCallback callback) {
        GameConfig.getInstance().putString("game_name", gameName);
        GameConfig.getInstance().putString("game_nickname", nickName);
        callback.callback(1, "上传成功");
    }

    /**
     * Finishes the SDK's activities, removes the float window, and clears the saved user and the
     * token extra. The cached dialogs are kept.
     */
    public void logout() {
        ActivityStack.getInstance().finishAll();
        hideFloat();
        UserInfoManager.getInstance().clearUserInfo();
        SdkConfig.extras.put("TOKEN", "");

    }

    /**
     * Dismisses the notice dialog shown after login, if it is still up; the lifecycle hook calls
     * this on teardown.
     */
    public void dismissAppStoreDialog(){
        if(NoticeDialog.noticeDialog!=null&&NoticeDialog.noticeDialog.isShowing()){
            NoticeDialog.noticeDialog.dismiss();
        }
    }


}
