/*
 * Sends HTTP requests through OkHttp, picking the route by method. GET may answer from the file
 * cache first. POST, PUT and DELETE send a form-encoded body, UPLOAD sends a multipart body, and
 * DOWNLOAD streams the response into a file. Each request gets a numeric request code, stored in
 * the OkHttp tag as "code-:-url". logRequestStart parses that code back, records it in
 * pendingRequests and calls onStart, and the completion paths shown remove the entry. Header-type
 * params are moved into request headers before any body is built. Network results reach the
 * TaskCallback through ThreadUtils.runOnUiThread, while OkHttp runs its callbacks on its own
 * threads.
 */
package cn.evtarix.lthttp.okhttp;

import android.text.TextUtils;

import cn.evtarix.lthttp.HttpExecutor;
import cn.evtarix.lthttp.HttpMethod;
import cn.evtarix.lthttp.ParamType;
import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.RequestParams2.RequestParam;
import cn.evtarix.lthttp.callback.ProgressCallback;
import cn.evtarix.lthttp.callback.TaskCallback;
import cn.evtarix.lthttp.utils.FileCache;
import cn.evtarix.lthttp.utils.Logger;
import cn.evtarix.lthttp.okhttp.check.ResponseHandler;
import cn.evtarix.lthttp.okhttp.io.ProgressBodies;
import cn.evtarix.lthttp.okhttp.io.progress.DownloadListener;
import cn.evtarix.lthttp.okhttp.io.progress.UploadListener;
import cn.evtarix.lthttp.queue.ThreadUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * okhttp请求
 */
public class OkHttpExecutor implements HttpExecutor {

    /**
     * Android log tag for every message from this class. The local variable of the same name in
     * logRequestStart shadows it, which is why that method writes this.tag.
     */
    private final String tag = "网络请求";
    private final OkHttpClient client;
    private final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    private final MediaType markdownType = MediaType.parse("text/x-markdown; charset=utf-8");
    private final MediaType pngType = MediaType.parse("image/png");

    /**
     * Keyed by the request code as a decimal string, with the full "code-:-url" tag as value. It
     * is filled in logRequestStart and emptied by the completion callbacks.
     */
    Map<String, String> pendingRequests = new HashMap<>();

    public OkHttpExecutor() {
        client = new OkHttpClient();
        configureTimeouts();
    }

    /**
     * Configure the client's timeouts for connecting to the server, writing
     * data, and reading responses.
     */
    public void configureTimeouts() {
        // Each timeout is 50 seconds and applies to the shared client, so every call made through
        // enqueueCall gets it.
        client.setConnectTimeout(50, TimeUnit.SECONDS);
        client.setWriteTimeout(50, TimeUnit.SECONDS);
        client.setReadTimeout(50, TimeUnit.SECONDS);
    }

    @Override
    public void execute(HttpMethod method, String url, RequestParams2 params, TaskCallback callback) {
        // A null or empty url throws on the caller's thread before any callback runs or any entry
        // is recorded.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("请求url为null！");
        }
        long uuid = generateRequestCode();
        // This must run before the switch. addHeaders removes header params from params, so the
        // form and multipart loops below see only the remaining params.
        Request.Builder builder = newRequestBuilder(url, uuid, params);
        switch (method) {
            case GET:
                // GET sends no body. The cache key decides whether a cached copy is read, and
                // hasCacheKey is passed as intercept, which decides whether the network call is
                // then skipped.
                enqueueCached(builder.build(), params.getCacheKey(), params.hasCacheKey(), callback);
                break;
            case POST:
            case PUT:
            case DELETE:
                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                for (RequestParam param : params.getAll()) {
                    // Concatenating with "" turns any value into its string form, and a null value
                    // becomes the text "null".
                    formEncodingBuilder.add(param.getName(), param.getValue() + "");
                }
                RequestBody requestBody = formEncodingBuilder.build();
                // method.getValue() supplies the verb string that OkHttp puts on the request line.
                builder.method(method.getValue(), requestBody);
                enqueueRequest(builder.build(), callback);
                break;
            case UPLOAD://上传
                upload(builder, params, callback);
                break;
            case DOWNLOAD:
                // The target file comes from the first TYPE_FILE param, inside download.
                download(builder.build(), params, callback);
                break;
        }
    }

    /**
     * The code is milliseconds times 10 plus a random digit 0–9, so two calls in the same
     * millisecond collide only when they draw the same digit. For example, 1234 ms with digit 7
     * gives 12347.
     */
    private static long generateRequestCode() {
        return System.currentTimeMillis() * 10 + new Random().nextInt(10);
    }

    private Request.Builder newRequestBuilder(String url, long requestCode, RequestParams2 params) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        // logRequestStart splits on "-:-" and parses everything before it as the request code.
        builder.tag(requestCode + "-:-" + url);
        return addHeaders(builder, params);
    }

    private Request.Builder addHeaders(Request.Builder builder, RequestParams2 params) {
        for (RequestParam param : params.getAll()) {
            if (param.getType() == ParamType.TYPE_HEADER) {
                builder.addHeader(param.getName(), param.getValue().toString());
                // The header is removed by name so it is not also sent as a form field or
                // multipart part.
                params.remove(param.getName());
            }
        }
        return builder;
    }

    private void enqueueCall(Request request, Callback responseCallback) {
        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Used only when there is no callback. The outcome is only logged and the pending entry
     * removed, with nothing reported to the caller.
     */
    private void enqueueLogged(final Request request) {
        final long requestCode = logRequestStart(request, null);
        enqueueCall(request, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                pendingRequests.remove(requestCode + "");
                // body().string() reads the whole body into memory and closes it.
                Logger.debug(tag, "请求响应 -- requestCode：" + requestCode + " -- body：" + response.body().string());
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                pendingRequests.remove(requestCode + "");
                Logger.debug(tag, "请求失败 -- requestCode：" + requestCode + " -- message：" + exception.getMessage());
            }
        });
    }

    /**
     * intercept stops the network call only when a non-empty cached value was found. With no cache
     * hit, the request always goes to the network.
     */
    private void enqueueCached(Request request, final String cacheKey, boolean intercept, final TaskCallback callback) {
        if (callback == null) {
            enqueueLogged(request);
            return;
        }
        // onStart fires synchronously on the caller's thread before the cache lookup.
        final long requestCode = logRequestStart(request, callback);
        // 有缓存数据时先回调缓存，intercept 为 true 时不再进行网络请求
        if (!TextUtils.isEmpty(cacheKey)) {
            final String cacheJson = FileCache.read(cacheKey);
            if (!TextUtils.isEmpty(cacheJson)) {
                RequestInfo requestInfo = new RequestInfo();
                requestInfo.setTag(request.urlString());
                requestInfo.setResponseBody(cacheJson);
                requestInfo.setCacheable(true);
                // Like the network path, the cached result carries the request code in its
                // duration field.
                requestInfo.setDuration(requestCode);
                Logger.debug(tag, "缓存响应 -- requestCode：" + requestCode + " -- body：" + cacheJson);
                // The cached success is delivered synchronously on the calling thread, not through
                // runOnUiThread.
                callback.onSuccess(requestCode, requestInfo);
                // When intercept is false, onSuccess can fire twice for one request: once here
                // with the cached data and again with the network result.
                if (intercept) {
                    Logger.debug(tag, "缓存响应 -- requestCode：" + requestCode + " -- 网络请求已拦截！");
                    return;
                }
            }
        }
        enqueueCall(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException exception) {
                // Transport failures reach the caller as onCancel. No separate error callback is
                // used.
                pendingRequests.remove(requestCode + "");
                Logger.debug(tag, "请求失败 -- requestCode：" + requestCode + " -- message：" + exception.getMessage());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel(requestCode);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                pendingRequests.remove(requestCode + "");
                // The body is read before the status check because string() consumes it, and both
                // branches need it for logging or the result.
                final String body = response.body().string();
                // Only exactly 200 counts as success, so a 201 or 204 also ends in onCancel.
                if (response.code() != 200) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(tag, "请求失败 -- requestCode：" + requestCode + " -- 出现异常：" + body);
                            callback.onCancel(requestCode);
                        }
                    });
                    return;
                }
                final RequestInfo requestInfo = new RequestInfo();
                requestInfo.setStatusCode(response.code());
                requestInfo.setUrl(response.message());
                requestInfo.setTag(response.request().urlString());
                requestInfo.setResponseBody(body);
                Headers headers = response.headers();
                Map<String, String> headerMap = new HashMap<>();
                // Headers.get returns the last value of a repeated header, so only one value per
                // name ends up in the map.
                for (String name : headers.names()) {
                    headerMap.put(name, headers.get(name));
                }
                requestInfo.setHeaders(headerMap);
                requestInfo.setRequest(response.request());
                requestInfo.setDuration(requestCode);

                // A false result stops here: no cache write and no onSuccess. The checker receives
                // the callback, so any notification is left to it.
                if (!ResponseHandler.getChecker().check(requestInfo, callback)) {
                    return;
                }
                if (!TextUtils.isEmpty(cacheKey)) {
                    // Only the data part of the parsed JSON result is cached, not the raw body. A
                    // later cache hit therefore returns that data as its responseBody.
                    FileCache.write(cacheKey, requestInfo.getJsonResult().getData());
                }
                Logger.debug(tag, "请求响应 -- requestCode：" + requestCode + " -- body：" + body);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(requestCode, requestInfo);
                    }
                });
            }
        });
    }

    private void enqueueRequest(Request request, TaskCallback callback) {
        // Non-GET requests never read or write the cache, but they share the same success and
        // onCancel handling.
        enqueueCached(request, null, false, callback);
    }

    private long logRequestStart(Request request, TaskCallback callback) {
        // The request's tag must have been set by newRequestBuilder. Otherwise the split or the
        // parseLong fails.
        String tag = request.tag().toString();
        String[] parts = tag.split("-:-");
        long requestCode = Long.parseLong(parts[0]);
        Logger.debug(this.tag, "请求开始 -- requestCode：" + requestCode + " -- url：" + request.urlString());
        this.pendingRequests.put(parts[0], tag);
        if (callback != null) {
            callback.onStart(requestCode);
        }
        return requestCode;
    }

    public void download(Request request, final RequestParams2 params, final TaskCallback callback) {
        if (params == null) {
            throw new RuntimeException("没有找到TYPE_FILE类型的参数，请设定下载目标文件！");
        }
        List files = params.getAllByType(ParamType.TYPE_FILE);
        if (files.size() == 0) {
            throw new RuntimeException("没有找到TYPE_FILE类型的参数，请设定下载目标文件！");
        }
        // Only the first TYPE_FILE param is used, and its value must be a File.
        final File file = (File) ((RequestParam) files.get(0)).getValue();
        // The callback may be null here, in which case logRequestStart skips onStart.
        final long requestCode = logRequestStart(request, callback);
        Callback responseCallback = new Callback() {
            //下载失败
            @Override
            public void onFailure(Request request, IOException e) {
                pendingRequests.remove(requestCode + "");
                Logger.debug(tag, "下载失败 -- requestCode：" + requestCode + " -- message：" + e.getMessage());
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel(requestCode);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Error statuses and write failures are reported through onFailure, leaving the
                // target file untouched.
                try {
                    // A non-success status is turned into an IOException so it takes the same path
                    // as a write failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    saveStream(file, response.body().byteStream());
                } catch (IOException e) {
                    // Calling onFailure directly removes the pending entry and reports onCancel.
                    // The return stops the success steps below from running.
                    onFailure(response.request(), e);
                    return;
                }
                pendingRequests.remove(requestCode + "");
                Logger.debug(tag, "下载完成 -- requestCode：" + requestCode + " -- file：" + file.getPath());
                final RequestInfo requestInfo = new RequestInfo();
                requestInfo.setStatusCode(response.code());
                requestInfo.setUrl(response.message());
                requestInfo.setTag(response.request().urlString());
                // For downloads, the response body field carries the local file path instead of
                // content.
                requestInfo.setResponseBody(file.getPath());
                Headers headers = response.headers();
                Map<String, String> headerMap = new HashMap<>();
                for (String name : headers.names()) {
                    headerMap.put(name, headers.get(name));
                }

                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(requestCode, requestInfo);
                        }
                    });
                }
            }
        };

        // 进度条
        if (callback != null && (callback instanceof ProgressCallback)) {
            // Progress is reported only for ProgressCallback callbacks. The call then goes through
            // the client returned by ProgressBodies.wrapClient instead of the shared client.
            OkHttpClient clone = ProgressBodies.wrapClient(client, new DownloadListener() {
                @Override
                public void onProgress(long totalBytesRead, long totalBytesCount, boolean done) {
                    ((ProgressCallback) callback).onProgress(totalBytesRead, totalBytesCount, done);
                }
            });

            clone.newCall(request).enqueue(responseCallback);
        } else {
            enqueueCall(request, responseCallback);
        }
    }

    /**
     * Bytes go to a sibling file named with a ".tmp" suffix, which is then renamed onto the
     * target. For example, a.apk is written as a.apk.tmp first. Missing parent directories are
     * created first.
     */
    private void saveStream(File file, InputStream inputStream) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");

        FileOutputStream fos = new FileOutputStream(tmp);
        // 4 KB copy buffer. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024 * 4];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            fos.write(buffer, 0, bytesRead);
        }
        tmp.renameTo(file);
        inputStream.close();
        fos.close();
    }

    /**
     * Every remaining param becomes a form-data part, with its content type chosen by param type.
     * TYPE_FILE and TYPE_STRING use the markdown type, TYPE_IMAGE uses PNG, TYPE_JSON uses JSON,
     * and TYPE_TEXT has none. Other types, such as headers already moved out by addHeaders, add no
     * part.
     */
    public void upload(Request.Builder requestBuilder, RequestParams2 params, final TaskCallback callback) {
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (RequestParam param : params.getAll()) {
                switch (param.getType()) {
                    case TYPE_TEXT:
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + param.getName() + "\""),
                                RequestBody.create(null, param.getValue() + ""));
                        break;
                    case TYPE_FILE:
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + param.getName() + "\"" + "; filename=\"" + ((File) param.getValue()).getName() + "\""),
                                RequestBody.create(markdownType, (File) param.getValue()));
                        break;
                    case TYPE_IMAGE:
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + param.getName() + "\"" + "; filename=\"" + ((File) param.getValue()).getName() + "\""),
                                RequestBody.create(pngType, (File) param.getValue()));
                        break;
                    case TYPE_JSON:
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + param.getName() + "\""),
                                RequestBody.create(jsonType, param.getValue() + ""));
                        break;
                    case TYPE_STRING:
                        multipartBuilder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + param.getName() + "\""),
                                RequestBody.create(markdownType, param.getValue() + ""));
                        break;
                }
            }
        }
        // 进度条
        if (callback instanceof ProgressCallback) {
            // The verb comes from HttpMethod.UPLOAD. With a ProgressCallback, the multipart body
            // is wrapped so upload progress reaches that callback.
            requestBuilder.method(HttpMethod.UPLOAD.getValue(), ProgressBodies.wrapBody(multipartBuilder.build(), new UploadListener() {
                @Override
                public void onProgress(long totalBytesWritten, long totalBytesCount, boolean done) {
                    ((ProgressCallback) callback).onProgress(totalBytesWritten, totalBytesCount, done);
                }
            }));
        } else {
            requestBuilder.method(HttpMethod.UPLOAD.getValue(), multipartBuilder.build());
        }
        // Uploads go through enqueueRequest, so they get onStart, the 200 check, the response
        // checker and UI-thread delivery, but no caching.
        enqueueRequest(requestBuilder.build(), callback);
    }

}
