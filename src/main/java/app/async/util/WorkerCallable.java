/*
 * Background body for an AsyncTask: it marks the task as invoked and lowers the thread to
 * background priority. It then runs doInBackground with the inherited params and hands the result
 * to AsyncTask.postResult before returning it.
 */
package app.async.util;

import com.litesuits.android.async.AsyncTask;

// AsyncTask线程池任务
public class WorkerCallable extends AsyncTask.WorkerRunnable
{
    public final AsyncTask task;
    public WorkerCallable(AsyncTask task) {
        super(null);
        this.task = task;
    }
    @Override
    public Object call() {
        // 标记任务已运行
        AsyncTask.taskInvokedOf(task).set(true);
        // 后台线程优先
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // 线程任务
        Object result = task.doInBackground(params);
        // 汇总结果
        AsyncTask.postResult(task, result);
        return result;
    }
}
