package app.async.util;

import com.litesuits.android.async.AsyncTask;

import java.util.concurrent.CountDownLatch;

public class CountDownTaskListener implements AsyncTask.b_2 {
    public final CountDownLatch latch;
    public final CyclicBarrierExecutor.Builder executor;

    public CountDownTaskListener(CyclicBarrierExecutor.Builder executor, CountDownLatch latch) {
        this.executor = executor;
        this.latch = latch;
    }

    /**
     * Both a() and b() count the latch down, so whichever the task reports releases its share.
     */
    @Override
    public void a() {
        latch.countDown();
    }

    @Override
    public void b() {
        latch.countDown();
    }
}
