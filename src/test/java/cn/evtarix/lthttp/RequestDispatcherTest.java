package cn.evtarix.lthttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evtarix.lthttp.callback.ProgressCallback;
import cn.evtarix.lthttp.callback.ResultCallback;
import cn.evtarix.lthttp.callback.base.ResultCallbackAdapter;
import cn.evtarix.lthttp.utils.RequestDispatcher;

import cn.evtarix.lthttp.okhttp.check.ResponseHandler;

import com.ralsavel.sdk.api.interceptor.ResponseInterceptor;
import com.ralsavel.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The HTTP library against a loopback server: request, checker, upload and download with progress. */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
        server.route("/echo/42", call -> {
            return StubServer.Reply.json("{\"status\":1,\"data\":{\"method\":\"" + call.method + "\",\"name\":\""
                    + call.params().get("name") + "\",\"token\":\"" + call.header("token") + "\"}}");
        });
        server.route("/refused", call -> StubServer.Reply.json("{\"status\":7,\"message\":\"no\"}"));
        server.route("/upload", call -> StubServer.Reply.json("{\"status\":1,\"data\":{\"size\":" + call.body.length + "}}"));
        server.route("/file.bin", call -> new StubServer.Reply(200, "application/octet-stream", new byte[20000]));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Records what a request ends in. */
    static class Recorder implements ProgressCallback {
        final List<String> events = new ArrayList<>();
        RequestInfo info;
        int progressCalls;

        @Override public void onSuccess(long id, RequestInfo requestInfo) { info = requestInfo; events.add("success"); }
        @Override public void onCancel(long id) { events.add("cancel"); }
        @Override public void onError(long id, int statusCode, RequestInfo requestInfo) { info = requestInfo; events.add("error " + statusCode); }
        @Override public void onStart(long id) { events.add("start"); }
        @Override public void onProgress(long id, long progress, boolean fromCache) { progressCalls++; }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Recorder request(HttpMethod method, String url, RequestParams2 params) throws Exception {
        RequestDispatcher.init(RuntimeEnvironment.getApplication(), server.url(), true);
        // the checker the SDK installs: body status 1 passes with its data, others are refused
        ResponseHandler.setChecker(new ResponseInterceptor());
        Recorder recorder = new Recorder();
        RequestDispatcher.request(method, url, params, recorder);
        await(() -> recorder.events.size() > 1);
        return recorder;
    }

    @Test
    public void getAndPostFillThePathAndSendParamsAndHeaders() throws Exception {
        Recorder get = request(HttpMethod.GET, "/echo/{id}",
                new RequestParams2().putText("id", 42).put(ParamType.TYPE_HEADER, "token", "t1"));
        assertEquals("[start, success]", get.events.toString());
        assertEquals("GET", get.info.getJsonResult().getString("method"));
        assertEquals("t1", get.info.getJsonResult().getString("token"));

        Recorder post = request(HttpMethod.POST, "/echo/{id}",
                new RequestParams2().putText("id", 42).putText("name", "ann"));
        assertEquals("[start, success]", post.events.toString());
        assertEquals("POST", post.info.getJsonResult().getString("method"));
        assertEquals("ann", post.info.getJsonResult().getString("name"));
    }

    @Test
    public void checkerRejectionEndsInErrorWithItsStatus() throws Exception {
        Recorder r = request(HttpMethod.GET, "/refused", new RequestParams2());
        assertEquals("[start, error 7]", r.events.toString());
        assertEquals("no", r.info.getUrl());
    }

    @Test
    public void unreachableHostEndsInTheCallersOnError() throws Exception {
        RequestDispatcher.init(RuntimeEnvironment.getApplication(), server.url(), true);
        final List<HttpError> errors = new ArrayList<>();
        RequestDispatcher.request(HttpMethod.GET, "http://127.0.0.1:1/x", new RequestParams2(),
                new ResultCallbackAdapter<String>(new ResultCallback<String>() {
                    @Override public void onSuccess(String s) { }
                    @Override public void onError(HttpError error) { errors.add(error); }
                }) {
                    @Override public void onSuccess(long id, RequestInfo requestInfo) { }
                });
        await(() -> !errors.isEmpty());
        assertEquals(1, errors.size());
    }

    @Test
    public void uploadReportsProgressAndSucceeds() throws Exception {
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), new byte[10000]);
        Recorder r = request(HttpMethod.UPLOAD, "/upload",
                new RequestParams2().putText("content", "hello").put(ParamType.TYPE_IMAGE, "img", file));
        assertEquals("[start, success]", r.events.toString());
        assertTrue(r.progressCalls > 0);
        assertTrue(r.info.getJsonResult().getInt("size", 0) > 10000);
        assertTrue(server.callsTo("/upload").get(0).bodyText().contains("hello"));
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        File target = new File(File.createTempFile("download", "").getParentFile(), "dl-" + System.nanoTime() + "/file.bin");
        Recorder r = request(HttpMethod.DOWNLOAD, "/file.bin", new RequestParams2().put(ParamType.TYPE_FILE, "file", target));
        assertEquals("[start, success]", r.events.toString());
        assertEquals(20000, target.length());
        assertEquals(target.getPath(), r.info.getJsonResult().getJson());
        assertTrue(r.progressCalls > 0);

        // an error status ends in onCancel and writes no file
        File missing = new File(target.getParentFile(), "missing.bin");
        Recorder failed = request(HttpMethod.DOWNLOAD, "/missing.bin", new RequestParams2().put(ParamType.TYPE_FILE, "file", missing));
        assertEquals("[start, cancel]", failed.events.toString());
        assertFalse(missing.exists());
    }
}
