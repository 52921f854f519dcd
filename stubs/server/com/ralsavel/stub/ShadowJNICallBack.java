/*
 * Stand-in for the native game behind com.ralsavel.sdk.listener.JNICallBack: the cocos2dx host exports
 * those natives. This Robolectric shadow records and prints each callback instead.
 * Use: @Config(shadows = ShadowJNICallBack.class, instrumentedPackages = "com.ralsavel.sdk.listener").
 */
package com.ralsavel.stub;

import com.ralsavel.sdk.listener.JNICallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(JNICallBack.class)
public class ShadowJNICallBack {

    /** One callback the SDK made to the game. */
    public static class Callback {
        public final String name;
        public final int code;
        public final String msg;

        Callback(String name, int code, String msg) {
            this.name = name;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return name + "(" + code + ", " + msg + ")";
        }
    }

    public static final List<Callback> callbacks = Collections.synchronizedList(new ArrayList<Callback>());

    /** The last callback of that name, or null. */
    public static Callback last(String name) {
        synchronized (callbacks) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i).name.equals(name)) {
                    return callbacks.get(i);
                }
            }
        }
        return null;
    }

    private static void record(String name, int code, String msg) {
        Callback c = new Callback(name, code, msg);
        callbacks.add(c);
        System.out.println("JNICallBack." + c);
    }

    @Implementation
    protected static void iniSDKCallback(int code, String msg) {
        record("iniSDKCallback", code, msg);
    }

    @Implementation
    protected static void loginCallback(int code, String msg) {
        record("loginCallback", code, msg);
    }

    @Implementation
    protected static void logoutCallback(int code, String msg) {
        record("logoutCallback", code, msg);
    }

    @Implementation
    protected static void payCallback(int code, String msg) {
        record("payCallback", code, msg);
    }

    @Implementation
    protected static void submitZoneInfoCallback(int code, String msg) {
        record("submitZoneInfoCallback", code, msg);
    }

    @Implementation
    protected static void getUserInfoCallback(int code, String msg) {
        record("getUserInfoCallback", code, msg);
    }
}
