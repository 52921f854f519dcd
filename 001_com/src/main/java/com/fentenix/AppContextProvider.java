package com.fentenix;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fentenix.common.AppInfo;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 全局上下文: 应用Context、当前Activity、appId、token、会话
 */
public class AppContextProvider {
    private static AppContextProvider sInstance = null;

    public String appId;

    private Context context;
    private Activity activity;
    private final List<Activity> activities = new ArrayList<Activity>();
    private String token;
    /** 收银台会话, 开始一次支付时生成; 进程被回收重建后为空 */
    private String session;
    private IPayResultCallback payResultCallback;

    public static synchronized AppContextProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AppContextProvider();
        }
        return sInstance;
    }

    private AppContextProvider() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (context == null) {
            context = activity.getApplicationContext();
        }
        if (session == null) {
            session = UUID.randomUUID().toString();
        }
        AppInfo.setActivity(activity);
    }

    public void addActivity(Activity activity) {
        ActivityManager.removeFinishing(activities);
        activities.add(activity);
    }

    public Object getSystemService(String name) {
        if (activity != null) {
            return activity.getSystemService(name);
        }
        return context == null ? null : context.getSystemService(name);
    }

    public String getSession() {
        return session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPayResultCallback(IPayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
    }

    public static String getImsi() {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            imsi = "";
        }
        return imsi;
    }

    public String getImei() {
        return MemoryUtils.getDeviceId2(context);
    }

    public String getAndroidId() {
        return MemoryUtils.getAndroidId(context);
    }

    public String getMacId() {
        return MemoryUtils.getMacAddress(context);
    }

    public String getNetType() {
        return AppInfo.getNetworkType();
    }

    public String getModel() {
        return AppInfo.getModel();
    }

    public String getOsVersion() {
        return AppInfo.getOsVersion();
    }
}
