/*
 * Wraps a response body so that every read from its source reports the running byte total to a
 * DownloadListener. Content type and length come straight from the wrapped body. The listener is
 * called on whatever thread reads the body.
 */
package cn.evtarix.lthttp.okhttp.io;

import cn.evtarix.lthttp.okhttp.io.progress.DownloadListener;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadProgressBody extends ResponseBody
{

    private final ResponseBody body;
    private final DownloadListener listener;
    private BufferedSource bufferedSource;

    public DownloadProgressBody(ResponseBody body, DownloadListener listener) {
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
    public BufferedSource source() throws IOException {
        // The counting source is built once and cached, so repeated source() calls share one
        // counter and never wrap the underlying stream again.
        if (bufferedSource == null) {
            this.bufferedSource = Okio.buffer(wrapSource(this.body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source)
        {

            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readBytes = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing to the count. For example,
                // a 100-byte body read as 60 then 40 reports (60,100,false), then (100,100,false),
                // then (100,100,true).
                bytesRead += readBytes != -1L ? readBytes : 0L;
                listener.onProgress(bytesRead, body.contentLength(), readBytes == -1L);
                return readBytes;
            }
        };
    }


}
