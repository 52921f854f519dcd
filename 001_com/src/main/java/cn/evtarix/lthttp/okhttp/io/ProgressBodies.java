package cn.evtarix.lthttp.okhttp.io;

import cn.evtarix.lthttp.okhttp.io.progress.DownloadListener;
import cn.evtarix.lthttp.okhttp.io.progress.UploadListener;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 为请求体和下载响应加上进度监听
 */
public class ProgressBodies {

    /**
     * A copy of the client whose responses report their download progress to the listener.
     */
    public static OkHttpClient wrapClient(OkHttpClient client, final DownloadListener listener) {
        OkHttpClient clone = client.clone();
        clone.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new DownloadProgressBody(response.body(), listener)).build();
            }
        });
        return clone;
    }

    public static RequestBody wrapBody(RequestBody body, UploadListener listener) {
        return new UploadProgressBody(body, listener);
    }
}
