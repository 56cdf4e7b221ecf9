/*
 * Wraps a Runnable so that, once it returns, the SmartSerialExecutor is asked to schedule its next
 * queued task, chaining work one item after another.
 */
package app.async.util;

import com.litesuits.android.async.AsyncTask;

// 包装Runnable，执行完后调度下一个任务
public class SerialRunnable implements Runnable {
    public final Runnable runnable;
    public final AsyncTask.SmartSerialExecutor executor;

    public SerialRunnable(AsyncTask.SmartSerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // run runnable
        runnable.run();
        // run next task
        executor.scheduleNext();
    }
}
