/*
 * Runs the wrapped runnable, checking done both before and inside the lock. After a normal run it
 * sets done and wakes threads waiting on this object. If run throws, done stays false.
 */
package cn.evtarix.lthttp.queue;

/**
 * 用于线程同步
 *
 */
final class RunOnceTask {
    Runnable runnable;
    boolean done = false;

    public void runOnce() {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    runnable.run();

                    done = true;
                    try {
                        notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
