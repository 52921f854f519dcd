/*
 * Stand-in for the installed WeChat app, as the WeChat open SDK sees it: this Robolectric shadow of the SDK's
 * WXAPIFactory hands out an API that answers that the app is there (registerApp, isWXAppInstalled) and supports
 * a recent API level; every other call answers false. It says nothing about any payment: the pay still goes
 * through the H5 page and the server's status. (The SDK's own API class cannot be shadowed: Robolectric's
 * instrumentation fails on its constructor, so only the factory class is instrumented. The SDK's classes are
 * named by string: the staged test build does not hold them.)
 * Use: @Config(shadows = ShadowWXAPIFactory.class,
 *              instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory").
 */
package com.ralsavel.stub;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
public class ShadowWXAPIFactory {

    /** The API level the stand-in app reports (a WeChat 8.x; PayApi asks for 570425345 or more). */
    public static final int SUPPORT_API = 0x28000000;

    @Implementation
    protected static Object createWXAPI(Context context, String appId) throws ClassNotFoundException {
        Class<?> api = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI", false, ShadowWXAPIFactory.class.getClassLoader());
        return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "registerApp":
                        case "isWXAppInstalled":
                            return true;
                        case "getWXAppSupportAPI":
                            return SUPPORT_API;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
