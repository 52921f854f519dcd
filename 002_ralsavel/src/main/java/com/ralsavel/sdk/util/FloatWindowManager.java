/*
 * Singleton that shows a floating view over the current Activity and can listen to the
 * accelerometer, alongside static helpers that check sign-up input and parse or build JSON
 * strings. start stores the Activity, builds the view and its layout params without showing them,
 * and registers the sensor listener. addFloatView, removeFloatView and toggleFloatView attach or
 * detach the view, and stop detaches it and releases everything. The started flag gates attaching
 * and removing, and added tracks whether the view is in the window.
 */
package com.ralsavel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralsavel.sdk.floatview.FloatWindowView;
import com.ralsavel.sdk.listener.SensorFloatWindowListener;
import com.ralsavel.sdk.net.Params;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮窗管理
 */
public class FloatWindowManager {

    /**
     * On API levels above Honeycomb, long clicks are switched off entirely. On older levels long
     * clicks stay on, but a callback that refuses to create the action mode keeps the selection
     * menu from showing.
     */
    public static void disableTextSelection(EditText editText) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            editText.setLongClickable(false);
        } else {
            editText.setCustomSelectionActionModeCallback(new EmptyActionModeCallback());
        }
    }

    private static FloatWindowManager instance;

    private boolean started = false; // SDK是否启动
    private boolean added = false; // 浮窗是否已加入

    private Activity activity;

    /**
     * Cached on first use by getWindowManager; context values passed in later calls are ignored.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowView floatView;
    private SensorManager sensorManager;
    private SensorFloatWindowListener sensorListener;

    private FloatWindowManager() {

    }

    /**
     * @return singleton instance
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }


    /**
     * 开启浮动球
     *
     * @param activity    活动
     * @param openSensor  是否开启重力感应
     * @return started
     */
    public boolean start(Activity activity, boolean openSensor) {
        this.activity = activity;
        started = true;
        createFloatView();
        // Drops any listener left from an earlier start, so repeated calls don't register a second
        // one.
        unregisterSensor();
        if (openSensor) {
            sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
            //回调该界面 实现摇一摇功能
            Sensor sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
            sensorListener = new SensorFloatWindowListener(this.activity);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);

        }

        return started;
    }

    /**
     * 退出浮动球
     *
     * @return false
     */
    public boolean stop() {
        // The view is removed before started is cleared, because removeFloatView does nothing once
        // started is false.
        removeFloatView();
        unregisterSensor();
        floatView = null;
        layoutParams = null;
        started = false;
        return started;
    }

    private void unregisterSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorListener = null;
    }

    private void createFloatView() {
        //获取window service 表示在window窗口之上显示的View 属于windowManager的一部分
        WindowManager windowManager = getWindowManager(activity.getApplicationContext());

        //获取屏幕的宽度/高度
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        floatView = new FloatWindowView(activity);
        layoutParams = new WindowManager.LayoutParams();
        // An attached dialog window must carry its parent window's token; this is why addFloatView
        // rebuilds the view when the Activity's token changes.
        layoutParams.token = activity.findViewById(android.R.id.content).getWindowToken();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = 1;
        // Not focusable and not touch modal, so key input stays with the game and touches outside
        // the view pass through to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //调整悬浮窗的位置，现在让它在屏幕的右侧中间去显示
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = FloatWindowView.layoutWidth;
        layoutParams.height = FloatWindowView.layoutHeight;

        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the view is
        // placed at the right edge, halfway down; on a 1080 by 1920 display, x is 1080 and y is
        // 960.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight / 2;

        floatView.setParams(layoutParams);

    }

    public void removeFloatView() {
        // Acts only when started is set, the view exists and it is attached; if removeView throws,
        // the error is logged and added stays true.
        if (started) {
            if (floatView != null) {
                if (added) {
                    try {
                        WindowManager wm = getWindowManager(activity.getApplicationContext());
                        wm.removeView(floatView);
                        added = false;
                    } catch (Exception e) {
                        Log.e("SDK", e.getMessage());
                    }
                }
            }
        }
    }

    public void toggleFloatView() {
        // Chooses by the added flag, so the first call after start attaches the view.
        if (added) {
            removeFloatView();
        } else {
            addFloatView();
        }
    }

    public void addFloatView() {
        if (started) {
            if (floatView != null && layoutParams != null) {
                // Rebuilds the view when the params have no token or the content view now has a
                // different window token, so the view attaches to the Activity's current window.
                if (layoutParams.token == null || !layoutParams.token.equals(activity.findViewById(android.R.id.content).getWindowToken())) {
                    createFloatView();
                }
            } else {
                createFloatView();
            }
            if (floatView != null && !added) {
                WindowManager wm = getWindowManager(activity.getApplicationContext());
                wm.addView(floatView, layoutParams);
                added = true;
            }
        }
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     * @param context 用于获取系统服务的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    // 注册方法check////////////////////////////////////////////////////////////////////////////////

    public static boolean isValidEmail(String email ) {
        boolean isValid = false;
        try {
            // Local part: runs of letters or digits, each optionally followed by one of the
            // characters -, |, _ or ., ending in a letter or digit. Domain: labels with at most
            // one inner hyphen, then two or more letters.
            String expression = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(email);
            isValid = matcher.matches();
        } catch (Exception e) {
            // Any exception, such as a null address, makes the result false.
            isValid = false;
        }
        return isValid;
    }


    public static boolean isValidPhone(String phone) {
        // Whole-string match of eleven digits, with 1 first and then 3, 4, 5, 7, 8 or 9; for
        // example, 13812345678 passes and 12812345678 fails.
        String expression = "[1][3-57-9]\\d{9}";
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone.matches(expression);
        }
    }

    public static boolean isValidPassword(String password) {
        // Counts bytes in the platform default charset, not characters, so abcdef (6 bytes) passes
        // and abcde fails; the password must not be null.
        if (password.getBytes().length >= 6 && password.getBytes().length <= 20) {
            return true;
        } else {
            return false;
        }
    }

    // check end///////////////////////////////////////////////////////////////////////////////////


    /**
     * 解析token
     *
     * @param result 服务器返回的json
     * @return token
     */

    public static String parseToken(String result) {
        // Returns an empty string when the body is not valid JSON, has no data object, or data has
        // no token; for {"data":{"token":"t1"}} it returns t1.
        String token = "";
        try {

            JSONObject jo = new JSONObject(result);
            if (jo.optJSONObject("data") != null) {
                token = jo.optJSONObject("data").optString("token");
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return token;
    }

    /**
     * 解析OrderId
     *
     * @param result 服务器返回的json
     * @return orderId
     */
    public static String parseOrderId(String result) {
        String orderId = "";
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.optJSONObject("data") != null) {
                orderId = jo.optJSONObject("data").optString("orderId");
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return orderId;
    }

    ////json 构建///////////////////////////////////////////////////////////////////////////////////
    public static String buildBaseInfoJson(Params para) {
        // Fixed version and sdk_version values, plus the device fields read from para.
        JSONObject object = new JSONObject();
        try {
            object.put("version", "android");
            object.put("os_version", para.getOs_version());
            object.put("imei", para.getImei());
            object.put("device", para.getDevice());
            object.put("sdk_version", "1.0");
        } catch (JSONException e) {


        }
        return object.toString();
    }

    public static String buildResultJson(int statusCode, String statusDesc, String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", statusCode);
            object.put("msg", statusDesc);
            object.put("orderId", orderId);
        } catch (JSONException e) {


        }
        return object.toString();
    }

    /**
     * The user name goes out under the cpId key.
     */
    public static String buildLoginJson(String loginUserName, String loginToken) {
        JSONObject object = new JSONObject();
        try {
            object.put("cpId", loginUserName);
            object.put("token", loginToken);

        } catch (JSONException e) {

        }

        return object.toString();
    }

    ////json 构建/////
}
