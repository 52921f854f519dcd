/*
 * Keeps the server base addresses as static fields shared across the process. getHost maps a
 * HostType to its current address; for UCENETER_BASE_HOST it picks the test or release address
 * from SDKManager.debugMode on every call. setHost can replace only the other three kinds.
 * ucenter_host and h5_host start null, so getHost returns null for them until setHost has set
 * them.
 */
package com.ralsavel.sdk.net;

import com.ralsavel.sdk.SDKManager;

public class Host {

    //生产环境
    private static String ucenter_host; //母包
    private static String h5_host; //客服，FAQ，攻略
    /**
     * Has a default value, which setHost(LTSDK_HOST, ...) can replace at runtime.
     */
    private static String ltsdk_host = "http://sdk2.platform.example"; //SDK服务器

    //SDK基础host
    private static String ucenter_base_host = "http://sdk.platform.example/sdk"; //发布

    //SDK调试host
    private static String ucenter_base_host_debugMode = "http://sdktest.platform.example/sdk";

    public static String getHost(HostType type) {
        String host = null;
        switch (type) {
            case UCENETER_BASE_HOST:
                // The flag is read on every call, so changing debugMode changes the results of
                // later calls without any reset.
                if (SDKManager.debugMode) {
                    host = ucenter_base_host_debugMode;
                } else {
                    host = ucenter_base_host;
                }
                break;
            case UCENETER_HOST:
                host = ucenter_host;
                break;
            case H5_HOST:
                host = h5_host;
                break;
            case LTSDK_HOST:
                host = ltsdk_host;
                break;
        }
        return host;
    }

    /**
     * Despite its name, the second parameter becomes the address for whichever type is given.
     * UCENETER_BASE_HOST falls to the default branch and is ignored.
     */
    public static void setHost(HostType type, String ucenter_host) {
        switch (type) {
            case UCENETER_HOST:
                Host.ucenter_host = ucenter_host;
                break;
            case H5_HOST:
                h5_host = ucenter_host;
                break;
            case LTSDK_HOST:
                ltsdk_host = ucenter_host;
                break;
            default:
                break;
        }
    }

    public enum HostType {
        UCENETER_HOST,      //平台服务器
        UCENETER_BASE_HOST, //SDK服务器
        H5_HOST,
        LTSDK_HOST,
    }

}
