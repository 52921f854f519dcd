/*
 * Moves download progress from the thread reading the body to the main thread. onProgress packs
 * the three values into a ProgressModel message with what = 2. The handler bound to the main
 * looper unpacks that message and calls onUpdate. The handler reaches the listener only through a
 * weak reference, so queued messages don't keep the listener alive and are dropped once it is
 * collected.
 */
package cn.evtarix.lthttp.okhttp.io.progress.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.evtarix.lthttp.okhttp.io.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * 注意：请手动判断被回收的情况
 */
public abstract class DownloadListener implements cn.evtarix.lthttp.okhttp.io.progress.DownloadListener
{

    /**
     * Bound to the main looper rather than to the constructing thread's looper, so the listener
     * can be created on any thread.
     */
    private final Handler handler = new DownloadMessageHandler(Looper.getMainLooper(), this);


    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        Message msg = Message.obtain();
        msg.obj = new ProgressModel(bytesRead, contentLength, done);
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 主线程执行
     */
    public abstract void onUpdate(long bytesRead, long contentLength, boolean done);


    private static class DownloadMessageHandler extends Handler
    {

        private final WeakReference<DownloadListener> listenerWeakReference;

        public DownloadMessageHandler(Looper looper, DownloadListener listener) {
            super(looper);
            this.listenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    DownloadListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        ProgressModel progressModel = (ProgressModel) msg.obj;
                        listener.onUpdate(progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
