package com.fentenix.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.common.AppInfo;
import com.fentenix.statistics.CrashHandler;
import com.fentenix.statistics.Statistics;
import com.fentenix.statistics.StatisticsUploader;
import com.fentenix.stats.info.EventEntry;
import com.fentenix.stats.info.Header2;
import com.fentenix.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 统计: init 初始化报文头/应用信息/崩溃记录, 事件追加到日志, start/finishInit/report() 上传
 */
public class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";
    /** StatisticsUploader 一次最多读取的行数 */
    private static final int LINES_PER_UPLOAD = 200;

    private static boolean initialized = false;
    private static boolean uploading = false;
    private static boolean uploadAgain = false;
    /** 一次支付过程中的事件归为一组 */
    private static String groupId = "";

    private static Handler handler = null;

    public static synchronized void init(Activity act, String version, String sdkVersion, String channelId,
                                         String appId, String initposition, int platId) {
        AppInfo.init(act);
        final Header2 header = new Header2(version, sdkVersion, channelId, appId, initposition, platId);
        final com.fentenix.stats.info.AppInfo appInfo = buildAppInfo(act, channelId);
        Statistics.eventListener = new Statistics.JsonSource() {
            @Override
            public JSONObject toJson() {
                return header.toJson();
            }
        };
        Statistics.reportListener = new Statistics.JsonSource() {
            @Override
            public JSONObject toJson() {
                return appInfo.toJson();
            }
        };
        CrashHandler.getInstance().init(act.getApplicationContext());
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onUploaded(msg.what, msg.getData().getString("what_data_success"));
                }
            };
        }
        initialized = true;
    }

    private static com.fentenix.stats.info.AppInfo buildAppInfo(Activity act, String channelId) {
        String name = "";
        String version = "";
        String installed = "";
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo info = pm.getPackageInfo(act.getPackageName(), 0);
            name = String.valueOf(act.getApplicationInfo().loadLabel(pm));
            version = info.versionName == null ? "" : info.versionName;
            installed = String.valueOf(info.firstInstallTime);
        } catch (Exception e) {
            Logger.error(TAG, "app info: " + e);
        }
        return new com.fentenix.stats.info.AppInfo(name, act.getPackageName(), version, installed, channelId);
    }

    /** 上传上次留下的事件和崩溃记录 */
    public static void start() {
        upload();
    }

    /** 初始化结束, 上传初始化阶段的事件 */
    public static void finishInit() {
        upload();
    }

    /** 开始一次支付, 之后的事件归入新的一组 */
    public static synchronized void beginPay() {
        groupId = UUID.randomUUID().toString();
    }

    /** 支付结束 */
    public static synchronized void clear() {
        groupId = "";
    }

    /** 上传已记录的事件 */
    public static void report() {
        upload();
    }

    public static void report(String eventId, Map data) {
        onEvent(eventId, data);
    }

    public static void reportEvent(String eventId, Map data) {
        onEvent(eventId, data);
    }

    /** 记录一个事件: EventEntry 的JSON追加到日志 */
    public static synchronized void onEvent(String eventId, Map data) {
        File file = Statistics.getPendingFile();
        if (!initialized || file == null) {
            return;
        }
        String json = new EventEntry(eventId, groupId, data).toJson();
        if (json == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(json);
        } catch (IOException e) {
            Logger.error(TAG, "write event: " + e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /** 同一时间只有一个上传; 上传中又有请求时, 结束后再传一次 */
    private static synchronized void upload() {
        if (!initialized) {
            return;
        }
        if (uploading) {
            uploadAgain = true;
            return;
        }
        uploading = true;
        movePendingToLog();
        StatisticsUploader.upload(StatisticsUploader.baseUrl, handler);
    }

    /** 1026 成功: 删去已发送的事件行及崩溃记录; 1027 失败: 留到下次 */
    private static synchronized void onUploaded(int code, String what) {
        if (code == 1026) {
            if ("exception_data".equals(what)) {
                File crash = CrashHandler.getInstance().getCrashFile();
                if (crash != null) {
                    crash.delete();
                }
            }
            if (!"soft_list_data".equals(what)) {
                dropSentLines(Statistics.getLogFile());
            }
        }
        uploading = false;
        if (uploadAgain) {
            uploadAgain = false;
            upload();
        }
    }

    private static void movePendingToLog() {
        File pending = Statistics.getPendingFile();
        File log = Statistics.getLogFile();
        if (pending == null || !pending.exists() || pending.length() == 0) {
            return;
        }
        if (!log.exists() || log.length() == 0) {
            pending.renameTo(log);
            return;
        }
        List<String> lines = readLines(pending);
        writeLines(log, lines, true);
        pending.delete();
    }

    private static void dropSentLines(File log) {
        if (log == null || !log.exists()) {
            return;
        }
        List<String> lines = readLines(log);
        if (lines.size() <= LINES_PER_UPLOAD) {
            log.delete();
        } else {
            writeLines(log, lines.subList(LINES_PER_UPLOAD, lines.size()), false);
        }
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Logger.error(TAG, "read " + file + ": " + e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }

    private static void writeLines(File file, List<String> lines, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            for (String line : lines) {
                out.write((line + "\n").getBytes("UTF-8"));
            }
        } catch (IOException e) {
            Logger.error(TAG, "write " + file + ": " + e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
