package com.fentenix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.fentenix.sdk.main.FenteNix;
import com.fentenix.utils.StatisticsReporter;
import com.ralsavel.stub.StatsPaths;
import com.ralsavel.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Statistics as the payment engine's init runs it: events and crash records reach the statistics server, then are cleared. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static StubServer server;
    /** The handler that was there before the SDK's CrashHandler: the crash goes on to it, as to the host's. */
    private static final List<Throwable> hostCrashes = Collections.synchronizedList(new ArrayList<Throwable>());
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
        System.setProperty("fentenix.stats.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> hostCrashes.add(e));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the uploader may have been loaded by an earlier test of this sandbox, with another server
        StatisticsUploader.baseUrl = System.getProperty("fentenix.stats.host");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initEventsAreUploadedThenCleared() throws Exception {
        FenteNix.init(activity, FenteNix.PORTRAIT, "3000123");

        JSONObject report = awaitReport("EventArray");
        assertEquals("3000123", report.getJSONObject("header").getString("appId"));
        assertEquals("gameinit", report.getJSONObject("header").getString("initposition"));
        assertEquals(activity.getPackageName(), report.getJSONObject("AppInfo").getString("packageName"));
        assertEquals("robolectric", report.getJSONObject("DeviceInfo").getString("model"));
        assertEquals("init", report.getJSONArray("EventArray").getJSONObject(0).getString("eventId"));
        await(() -> !Statistics.getLogFile().exists());
        assertFalse(Statistics.getPendingFile().exists());
    }

    @Test
    public void crashRecordIsUploadedByTheNextUpload() throws Exception {
        FenteNix.init(activity, FenteNix.PORTRAIT, "3000123");
        Thread game = new Thread(() -> {
            throw new IllegalStateException("game crashed");
        });
        game.start();
        game.join();
        assertEquals(1, hostCrashes.size());
        assertTrue(CrashHandler.getInstance().getCrashFile().length() > 0);

        StatisticsReporter.report();

        JSONObject report = awaitReport("ExCeptionArray");
        JSONArray crashes = report.getJSONArray("ExCeptionArray");
        assertEquals("java.lang.IllegalStateException: game crashed", crashes.getJSONObject(0).getString("summary"));
        await(() -> !CrashHandler.getInstance().getCrashFile().exists());
    }

    private JSONObject awaitReport(String key) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject r : StatsPaths.reports(server)) {
                if (r.has(key)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
