package cn.evtarix.lthttp.queue;

import android.os.Looper;

/**
 * 主线程执行任务
 */
public final class ThreadUtils {

    private static TaskHandler mainHandler;

    private static synchronized TaskHandler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new TaskHandler(Looper.getMainLooper(), 16);
        }
        return mainHandler;
    }

    /**
     * Queues the runnable on the main thread, even when called from it.
     */
    public static void post(Runnable runnable) {
        mainHandler().postRunnable(runnable);
    }

    /**
     * Runs at once on the main thread, else queues it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
