/*
 * Bridge for native callers: static methods that take plain arguments, run SDK manager operations,
 * and report each result through a matching static JNICallBack method rather than through a
 * caller-supplied LTCallback. Initialization, login, showing the float window and initializing it
 * are sent as message codes to a Handler on the main looper. startPay is posted as a Runnable, so
 * all of these run later on the UI thread. The remaining methods call the manager directly on the
 * calling thread. setmActivity must be called before iniSDK, because the init message uses
 * mActivity, while the other posted work uses SDKManagerBuilder.activity.
 */
package com.ralsavel.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsavel.sdk.exception.LTCallbackListenerNullException;
import com.ralsavel.sdk.listener.JNICallBack;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.view.SDKManagerBuilder;

public class JNISDKManager {

    private static String TAG = "SDKManager";

    /**
     * These codes are Message.what values dispatched by the handler's switch, so each must stay
     * distinct; the iniSDK code shares its name with the iniSDK method.
     */
    private static final int Initialize_Float_Window = 0;

    private static final int Show_Float_Window = 1;
    private static final int User_Login = 2;
    private static final int User_Pay = 3;
    private static final int iniSDK = 4;

    /**
     * Set only through setmActivity and read only by the iniSDK message case.
     */
    static Activity mActivity;

    public static void setmActivity(Activity mActivity) {
        JNISDKManager.mActivity = mActivity;
    }

    /**
     * Holds the same fields that startPay takes; as a non-static inner class, an instance needs an
     * enclosing JNISDKManager.
     */
    class VO {
        String cpId;
        String zoneName;
        String roleName;
        double price;
        String waresname;
        String notifyUrl;
        String cpprivateinfo;

        private VO() {
        }
    }

    /**
     * Bound to Looper.getMainLooper() at class load, so handleMessage runs on the main thread
     * whichever thread sent the message.
     */
    private static Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    Log.e("cocos2dx_sdk", "调用方法");
                    switch (msg.what) {
                        case Initialize_Float_Window:// 初始化浮标

                            // Uses SDKManagerBuilder.activity, not mActivity, with the flag false,
                            // as SDKManager.initializeFloatWindow does.
                            SDKManagerBuilder.getManager().initializeFloatWindow(
                                    SDKManagerBuilder.activity, false);
                            break;

                        case Show_Float_Window:
                            SDKManagerBuilder.getManager().showFloatWindow();
                            break;
                        case User_Login:
                            // If userLogin throws LTCallbackListenerNullException, the exception
                            // is only printed, so the native side receives no loginCallback.
                            try {
                                SDKManagerBuilder.getManager().userLogin(
                                        SDKManagerBuilder.activity,
                                        new LTCallback() {

                                            @Override
                                            public void callback(int ret, String msg) {
                                                // 登录回调
                                                JNICallBack.loginCallback(ret, msg);
                                            }
                                        }
                                );

                            } catch (LTCallbackListenerNullException e) {
                                e.printStackTrace();
                            }
                            break;
                        case iniSDK:
                            Log.e("SDK", "boolean:" + msg.obj);
                            // msg.obj holds the Boolean boxed by iniSDK(boolean); the cast unboxes
                            // it, and debugMode is set before the manager initializes.
                            SDKManager.debugMode = (Boolean) msg.obj;
                            SDKManagerBuilder.getManager().iniSDK(mActivity,
                                    new LTCallback() {

                                        @Override
                                        public void callback(int ret, String msg) {
                                            JNICallBack.iniSDKCallback(ret, msg);
                                        }
                                    }
                            );
                            break;
                        default:
                            break;

                    }
                    // Returning false lets Handler.dispatchMessage also call the Handler's own
                    // handleMessage, which is not overridden here and so does nothing.
                    return false;
                }
            });

    public static void iniSDK(boolean debug) {
        // obtainMessage(what, obj) autoboxes debug into msg.obj, where the iniSDK case reads it.
        handler.sendMessage(handler.obtainMessage(iniSDK, debug));
    }


    public static boolean destroyFloatWindow() {
        // Unlike showFloatWindow, this runs immediately on the caller's thread.
        return SDKManagerBuilder.getManager().destroyFloatWindow();
    }

    public static void toggleFloatWindow() {
        SDKManagerBuilder.getManager().toggleFloatWindow();
    }

    /**
     * 显示浮动窗口
     */
    public static void showFloatWindow() {
        handler.sendEmptyMessage(Show_Float_Window);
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
     */
    public static void startPay(final String cpId, final String zoneName,
                                final String roleName, final double price, final String waresname,
                                final String notifyUrl, final String cpprivateinfo) {

        // The parameters are final so that the anonymous Runnable can capture them; the pay flow
        // starts later on the main thread, and its result goes to payCallback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKManagerBuilder.getManager().startPay(
                        SDKManagerBuilder.activity,
                        cpId,
                        zoneName,
                        roleName,
                        price,
                        waresname,
                        notifyUrl,
                        cpprivateinfo,
                        new LTCallback() {
                            @Override
                            public void callback(int ret, String msg) {
                                JNICallBack.payCallback(ret, msg);
                            }
                        }
                );
            }
        });
    }

    /**
     * 在sdk界面中存在游戏区服的修改 记得提交,回调中有提交状态
     */
    public static void submitZoneInfo(String cpId, String zoneName, String roleName) {
        // Runs on the caller's thread; the result goes to submitZoneInfoCallback.
        SDKManagerBuilder.getManager().submitZoneInfo(cpId, zoneName, roleName,
                new LTCallback() {
                    @Override
                    public void callback(int ret, String msg) {
                        JNICallBack.submitZoneInfoCallback(ret, msg);
                    }
                }
        );
    }

    public static void userLogin() {
        handler.sendEmptyMessage(User_Login);
    }

    /**
     * 注销接口 sdk会退出当前登陆的用户信息
     */
    public static void logout() {
        SDKManagerBuilder.getManager().logout();
        // Always reports 1, the value of SDKState.Success, with an empty message once logout
        // returns.
        JNICallBack.logoutCallback(1, "");
    }

    public static void getUserInfo(String homeId) {
        // Uses the same fixed second argument as SDKManager.getUserInfo and runs on the caller's
        // thread.
        SDKManagerBuilder.getManager().getUserInfo(
                homeId,
                "LT20150756-102",
                new LTCallback() {

                    @Override
                    public void callback(int ret, String msg) {
                        JNICallBack.getUserInfoCallback(ret, msg);
                    }
                }
        );
    }



    public static void initializeFloatWindow() {
        // Dispatched to the Initialize_Float_Window case on the main thread.
        handler.sendEmptyMessage(Initialize_Float_Window);
    }

}
