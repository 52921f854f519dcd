/*
 * Callback that receives the running byte count, the total length and whether reading has
 * finished.
 */
package cn.evtarix.lthttp.okhttp.io.progress;

/**
 * 下载进度监听
 */
public interface DownloadListener
{

    void onProgress(long bytesWritten, long contentLength, boolean done);

}
