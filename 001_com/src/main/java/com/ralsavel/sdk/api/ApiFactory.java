/*
 * Hands out API clients held in static fields, created on first use and then shared by every
 * caller. Only the PayApi is swapped out, and only when the requesting Activity changes.
 */
package com.ralsavel.sdk.api;

import android.app.Activity;

public class ApiFactory {
    private static ContentApi contentApi;
    private static UserApi2 accountApi;
    private static UserApi userApi;
    private static PayApi payApi;
    private static InitRequest sessionApi;

    public static ContentApi contentApi() {
        if (contentApi == null) {
            contentApi = new ContentApi();
        }

        return contentApi;
    }

    public static UserApi2 accountApi() {
        if (accountApi == null) {
            accountApi = new UserApi2();
        }

        return accountApi;
    }

    public static UserApi userApi() {
        if (userApi == null) {
            userApi = new UserApi();
        }
        return userApi;
    }

    /**
     * Reused while the activity stays the same; a new pay screen gets a PayApi of its own.
     */
    public static PayApi payApi(Activity activity) {
        // The check is by reference, so a different Activity object replaces the cached PayApi and
        // the old one is dropped.
        if (payApi == null || payApi.activity != activity) payApi = new PayApi(activity);

        return payApi;
    }

    public static InitRequest sessionApi() {
        if (sessionApi == null) sessionApi = new InitRequest();

        return sessionApi;
    }
}
