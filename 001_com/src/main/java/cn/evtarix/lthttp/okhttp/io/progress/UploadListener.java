/*
 * Callback that receives the bytes sent so far, the total length and whether sending has finished.
 */
package cn.evtarix.lthttp.okhttp.io.progress;

/**
 * 上传进度监听
 */
public interface UploadListener
{

    void onProgress(long bytesWritten, long contentLength, boolean done);

}
