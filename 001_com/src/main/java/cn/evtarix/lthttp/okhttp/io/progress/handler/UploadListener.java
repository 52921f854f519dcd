/*
 * Moves upload progress from the thread writing the request to the main thread. onProgress wraps
 * the values in a ProgressModel message with what = 1, and the main-looper handler turns that
 * message into an onUpdate call.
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
public abstract class UploadListener implements cn.evtarix.lthttp.okhttp.io.progress.UploadListener
{

    private final Handler handler = new UploadMessageHandler(Looper.getMainLooper(), this);


    @Override
    public void onProgress(long bytesWritten, long contentLength, boolean done) {
        Message msg = Message.obtain();
        msg.obj = new ProgressModel(bytesWritten, contentLength, done);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 主线程执行
     */
    public abstract void onUpdate(long bytesWritten, long contentLength, boolean done);


    /**
     * Static, so it holds no implicit reference to the listener. It keeps only a weak reference,
     * so pending messages don't keep the listener alive.
     */
    private static class UploadMessageHandler extends Handler
    {

        private final WeakReference<UploadListener> listenerWeakReference;

        public UploadMessageHandler(Looper looper, UploadListener listener) {
            super(looper);
            this.listenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UploadListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        ProgressModel progressModel = (ProgressModel) msg.obj;
                        listener.onUpdate(progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;
                // Messages with any other what value go to Handler's default handling, which does
                // nothing.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
