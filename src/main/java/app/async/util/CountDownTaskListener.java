package app.async.util;

import com.litesuits.android.async.AsyncTask;

import java.util.concurrent.CountDownLatch;

public class CountDownTaskListener implements AsyncTask.FinishedListener {
    public final CountDownLatch latch;
    public final CyclicBarrierExecutor.Builder executor;

    public CountDownTaskListener(CyclicBarrierExecutor.Builder executor, CountDownLatch latch) {
        this.executor = executor;
        this.latch = latch;
    }

    /**
     * Both onPostExecute() and onCancelled() count the latch down, so whichever the task reports
     * releases its share.
     */
    @Override
    public void onPostExecute() {
        latch.countDown();
    }

    @Override
    public void onCancelled() {
        latch.countDown();
    }
}
