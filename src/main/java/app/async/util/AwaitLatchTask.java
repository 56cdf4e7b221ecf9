/*
 * Waits in the background until a CountDownLatch reaches zero, then starts a follow-up AsyncTask.
 * runTask is reached through BaseAsyncTask.doInBackground and blocks on the latch, then finish
 * calls task.execute with no arguments. CyclicBarrierExecutor.Builder creates it with a latch
 * sized to its task list.
 */
package app.async.util;

import com.litesuits.android.async.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AwaitLatchTask extends BaseAsyncTask<Boolean> {
    /**
     * After await latch, then execute the task.
     */
    public final AsyncTask task;
    public final CyclicBarrierExecutor.Builder barrier;
    public final CountDownLatch latch;
    public final long timeout;
    public final TimeUnit unit;

    public AwaitLatchTask(CyclicBarrierExecutor.Builder barrier, TimeUnit unit, CountDownLatch latch, long timeout, AsyncTask task) {
        this.barrier = barrier;
        this.unit = unit;
        this.latch = latch;
        this.timeout = timeout;
        this.task = task;
    }

    @Override
    public Boolean runTask() {
        try {
            // A null unit means wait with no limit and ignore timeout; Builder.execute passes 0
            // and null to get this.
            if (unit == null) {
                latch.await();
            } else {
                latch.await(timeout, unit);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Timeout and interrupt are not reported: the result is always true and finish still calls
        // task.execute.
        return true;
    }

    @Override
    public void finish(Boolean result) {
        task.execute(new Object[0]);
    }
}
