/*
 * Stand-in for the SDK makers' statistics server (StatisticsUploader.baseUrl, setting
 * fentenix.stats.host): it takes the gzip JSON that the uploader POSTs to the base URL, gunzips it,
 * keeps each report (header, DeviceInfo, AppInfo, UserInfo, EventArray, ExCeptionArray) and answers
 * 200.
 */
package com.ralsavel.stub;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class StatsPaths {

    private static final Map<StubServer, List<JSONObject>> REPORTS = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
        REPORTS.put(s, reports);
        s.route("/", call -> {
            byte[] body = call.body;
            if ("gzip".equalsIgnoreCase(call.header("Content-Encoding"))) {
                body = StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            reports.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return StubServer.Reply.text(200, "ok");
        });
    }

    /** The statistics reports this server received, in order. */
    public static List<JSONObject> reports(StubServer s) {
        synchronized (REPORTS.get(s)) {
            return new ArrayList<>(REPORTS.get(s));
        }
    }
}
