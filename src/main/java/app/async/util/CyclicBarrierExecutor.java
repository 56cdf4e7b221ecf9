/*
 * Runs a batch of AsyncTasks and starts one follow-up task after each of them reports finishing or
 * cancellation. A Builder collects tasks with addTask, then execute or executeWithTimeout can be
 * called once per Builder. That call creates a CountDownLatch sized to the batch and starts an
 * AwaitLatchTask that waits on it. It then dispatches each task with a CountDownTaskListener that
 * counts the latch down.
 */
package app.async.util;

import com.litesuits.android.async.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// 循环屏障类
public class CyclicBarrierExecutor {
    public static Builder newBuilder()
    {
        return new Builder();
    }


    public static class Builder
    {
        public transient boolean started;

        public ArrayList<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

        public Builder()
        {
            this.started = false;
        }
        public Builder addTask(AsyncTask<?, ?, ?> task)
        {
            // Null tasks are dropped, so they never add to the latch count.
            if (task != null)
            {
                tasks.add(task);
            }
            return this;
        }
        public void execute(AsyncTask<?, ?, ?> task)
        {
            // 0 即可等于没设置，则一直等待循环
            executeWithTimeout(task, 0, null);
        }
        public void executeWithTimeout(AsyncTask<?, ?, ?> task, long timeout, TimeUnit unit)
        {
            // A second call throws. An empty task list gives a zero latch, so the follow-up runs
            // without waiting.
            if (started) throw new RuntimeException("CyclicBarrierExecutor only can start once.");

            started = true;
            // 设置计数器为tasks的size数量值
            CountDownLatch latch = new CountDownLatch(tasks.size());
            // 使用AwaitLatchTask调用CountDownLatch锁阻塞
            new AwaitLatchTask(this, unit, latch, timeout, task).execute(new Object[0]);
            // 调度循环里面，tasks的Task，执行完毕会执行AwaitLatchTask的finish方法内容
            dispatchTasks(latch);
        }
        /**
         * Each listener is attached before task.execute is called, so no countdown is missed.
         */
        public final void dispatchTasks(CountDownLatch latch) {
            for (AsyncTask<?, ?, ?> task : tasks) {
                task.setFinishedListener(new CountDownTaskListener(this, latch));
                task.execute(new Object[0]);
            }
        }
    }

}
