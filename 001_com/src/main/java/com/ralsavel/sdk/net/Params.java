/*
 * Gathers device and app identity values for network requests. The Context constructor reads or
 * creates a persisted random UUID, then reads the telephony device ID, app version, OS release and
 * model. It then fills channel and cp_id from manifest meta-data, and cp_id falls back to a
 * GameConfig value. The no-arg constructor leaves every field unset.
 */
package com.ralsavel.sdk.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsavel.sdk.util.GameConfig;
import com.ralsavel.sdk.util.KeyValueStore;

import java.util.UUID;

public class Params {
    /**
     * 网络同步
     */
    public String uuid;
    public String imei;
    public String version;
    public int version_code;
    public String os_version;
    public String device;
    public String metrics;
    public String channel;
    public String cp_id;
    public String sdk_version;
    public int sdk_version_code;
    public String sys_type;

    public Params() {
    }

    public Params(Context context) {
        KeyValueStore store = new KeyValueStore(context);

        this.uuid = store.getString("netUUID");

        // When the stored value is empty, a random UUID is generated and saved under netUUID, so
        // later constructions read back the same ID.
        if (uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            store.putString("netUUID", uuid);
        }

        // getDeviceId can return null, for example when no device ID is available, so null is
        // replaced with an empty string.
        this.imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (imei == null) {
            imei = "";
        }

        String package_name = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(package_name, 0);
            //获取版本号
            this.version = pi.versionName;
            this.version_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, version stays null and version_code stays 0.
            e.printStackTrace();
        }

        this.os_version = Build.VERSION.RELEASE;
        this.device = Build.MODEL;
        // A fixed string, not read from the display.
        this.metrics = "1*1";
        // getChannel overwrites this default with the meta-data value, or with "" if none exists.
        // The "0" survives only if the package lookup throws.
        this.channel = "0";

        getChannel(context);

        // The SDK version name and code are a hard-coded pair (1.3.0 and 130) and should be
        // changed together.
        this.sdk_version = "1.3.0";
        this.sdk_version_code = 130;
        this.sys_type = "android";
    }


    /**
     * 获取渠道号和CP ID
     *
     * @param context
     */
    private void getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so both values become null and
            // take the fallbacks below.
            String channel = appInfo.metaData == null ? null : appInfo.metaData.getString("LITIAN_CHANNEL");
            String cpid = appInfo.metaData == null ? null : appInfo.metaData.getString("LITIAN_CPID");

            channel = TextUtils.isEmpty(channel) ? "" : channel.trim();
            this.channel = channel;


            // Example: meta-data " 123 " gives "123". With no LITIAN_CPID, the GameConfig key
            // game_server is used, defaulting to "".
            cpid = TextUtils.isEmpty(cpid) ? GameConfig.getInstance().getString("game_server", "") : cpid.trim();

            this.cp_id = cpid;

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public String getImei() {
        return this.imei;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public String getDevice() {
        return this.device;
    }
}
