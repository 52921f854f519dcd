/*
 * Runs queued work on the looper's thread in time slices, so a long queue does not hog the looper.
 * Each drain message runs queued items until the queue is empty or maxTimeSlice milliseconds have
 * passed, then re-posts itself and yields. Plain Runnables and RunOnceTasks have separate queues,
 * message codes and running flags. A running flag stays true while a drain message for that queue
 * is pending or running, so at most one is outstanding per queue. postRunnable may be called from
 * any thread; the queue lock guards both the offer and the flag.
 */
package cn.evtarix.lthttp.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Handler
 * 按时间片执行队列中的任务
 *
 */
final class TaskHandler extends Handler {
    private final Queue<Runnable> runnables;
    private final Queue<RunOnceTask> tasks;
    /**
     * Milliseconds, compared against SystemClock.uptimeMillis differences.
     */
    private final int maxTimeSlice;

    private final int MSG_RUN_RUNNABLES = 1;
    private final int MSG_RUN_TASKS = 2;

    private boolean runningRunnables;
    private boolean runningTasks;

    TaskHandler(Looper looper, final int maxTimeSlice) {
        super(looper);
        this.maxTimeSlice = maxTimeSlice;
        this.runnables = new LinkedList<>();
        this.tasks = new LinkedList<>();
    }

    /**
     * Posts a Runnable object to the end of the event queue.
     */
    void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.offer(runnable);
            // Only the first post after the queue went idle sends a message; later posts are
            // picked up by the pending drain.
            if (!runningRunnables) {
                runningRunnables = true;
                // sendMessage returns false when the looper is exiting, and that case is turned
                // into an exception.
                boolean successfullySent = sendMessage(obtainMessage(MSG_RUN_RUNNABLES));
                if (!successfullySent) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_RUN_RUNNABLES) {
            boolean rescheduled = false;
            try {
                // The slice is measured from the start of this message, covering every runnable
                // run in it. Example: with maxTimeSlice 16 and three 10 ms runnables, 10 < 16
                // continues, 20 >= 16 re-posts, and the third runs in the next message. A single
                // runnable longer than the slice still runs to completion, because the check comes
                // only after each run.
                long started = SystemClock.uptimeMillis();
                while (true) {
                    // The first poll is taken under the lock; an empty result is rechecked under the
                    // lock so a concurrent post cannot be missed while the flag is cleared.
                    Runnable runnable;
                    synchronized (runnables) {
                        runnable = runnables.poll();
                    }
                    if (runnable == null) {
                        synchronized (runnables) {
                            // Check again, this time in synchronized
                            runnable = runnables.poll();
                            if (runnable == null) {
                                runningRunnables = false;
                                return;
                            }
                        }
                    }
                    runnable.run();
                    long timeSlice = SystemClock.uptimeMillis() - started;
                    if (timeSlice >= maxTimeSlice) {
                        boolean successfullySent = sendMessage(obtainMessage(MSG_RUN_RUNNABLES));
                        if (!successfullySent) {
                            throw new RuntimeException("Could not send handler message");
                        }
                        rescheduled = true;
                        return;
                    }

                }
            } finally {
                // True only when a new message was sent. If a runnable throws, the flag resets to
                // false so the next post sends a fresh message.
                runningRunnables = rescheduled;
            }
        } else if (message.what == MSG_RUN_TASKS) {
            boolean rescheduled = false;
            try {
                long started = SystemClock.uptimeMillis();
                while (true) {
                    // Same slicing as above for RunOnceTask entries. runOnce skips a task that has
                    // already completed elsewhere.
                    RunOnceTask task = tasks.poll();
                    if (task == null) {
                        synchronized (tasks) {
                            // Check again, this time in synchronized
                            task = tasks.poll();
                            if (task == null) {
                                runningTasks = false;
                                return;
                            }
                        }
                    }
                    task.runOnce();
                    long timeSlice = SystemClock.uptimeMillis() - started;
                    if (timeSlice >= maxTimeSlice) {
                        boolean successfullySent = sendMessage(obtainMessage(MSG_RUN_TASKS));
                        if (!successfullySent) {
                            throw new RuntimeException("Could not send handler message");
                        }
                        rescheduled = true;
                        return;
                    }

                }
            } finally {
                runningTasks = rescheduled;
            }
        } else {
            // Messages with other codes go to the default Handler handling.
            super.handleMessage(message);
        }
    }


}
