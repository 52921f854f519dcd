/*
 * Wraps a request body so that the bytes written while sending it are counted and reported to an
 * UploadListener. Content type and length are taken from the wrapped body.
 */
package cn.evtarix.lthttp.okhttp.io;

import cn.evtarix.lthttp.okhttp.io.progress.UploadListener;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadProgressBody extends RequestBody
{

    private final RequestBody body;
    private final UploadListener listener;
    private BufferedSink bufferedSink;

    public UploadProgressBody(RequestBody body, UploadListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo (a retry or a redirect writes the body again) gets a counting sink over the
        // sink passed in, so the body goes to the new request and the count starts from 0.
        this.bufferedSink = Okio.buffer(wrapSink(sink));
        this.body.writeTo(bufferedSink);
        // The buffer over the counting sink passes only complete segments down as it fills.
        // Without this flush, the last bytes would neither reach the request nor be counted.
        this.bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink)
        {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write. If contentLength() is -1 (unknown),
                // bytesWritten never equals it, so done is never reported.
                if (totalBytes == 0L) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                // Example: a 100-byte body written as 64 then 36 reports (64,100,false), then
                // (100,100,true).
                listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }


}
