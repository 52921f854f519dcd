/*
 * Adds progress reports, with a from-cache flag, to TaskCallback.
 */
package cn.evtarix.lthttp.callback;

/**
 * 带进度TaskCallback
 */
public interface ProgressCallback extends TaskCallback {
    void onProgress(long id, long progress, boolean fromCache);
}
