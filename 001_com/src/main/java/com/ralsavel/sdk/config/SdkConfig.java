/*
 * Holds process-wide SDK state in static fields: extra settings, the game callback, the salt set
 * after init, and one shared Params.
 */
package com.ralsavel.sdk.config;

import android.content.Context;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Global configuration
 * 全局配置
 */
public class SdkConfig {
    /**
     * Additional configuration values
     * 追加的配置
     */
    public static Map<String, String> extras = new HashMap<>();

    public static LTCallback callback;
    public static String salt = "";

    public static Params initParams(Context context) {
        if (params == null) {
            params = new Params(context);
        }
        return params;
    }

    /**
     * Until initParams has run, each call returns a new Params built without a Context, so nothing
     * set on it is kept.
     */
    public static Params getParams() {
        if (params != null) {
            return params;
        }
        return new Params();
    }

    public static Params getInstance() {
        return getParams();
    }

    private static Params params;
}
