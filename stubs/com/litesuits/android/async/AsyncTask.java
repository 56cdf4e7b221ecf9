// Stand-in for the missing com.litesuits.android.async.AsyncTask, built on the project's app.async.util parts.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import app.async.util.CircularArrayDeque;
import app.async.util.NamedThreadFactory;
import app.async.util.SerialRunnable;
import app.async.util.WorkerCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The work runs on a pool thread (doInBackground); progress and the finish (finish(Result):
 * onPostExecute or onCancelled, then the listener) run on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Tasks that run at once. Several must: a CyclicBarrierExecutor task blocks one thread until
     * the other tasks have finished.
     */
    private static final int MAX_RUNNING = CPU_COUNT * 2 + 1;

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            MAX_RUNNING, MAX_RUNNING, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());

    private static final SmartSerialExecutor SERIAL_EXECUTOR = new SmartSerialExecutor();

    private final Handler handler;
    private final WorkerRunnable<Params, Result> worker;
    private final FutureTask<Result> future;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private volatile FinishedListener listener;

    @SuppressWarnings("unchecked")
    public AsyncTask() {
        handler = new Handler(Looper.getMainLooper());
        worker = new WorkerCallable(this);
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    final Throwable cause = e.getCause();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException("An error occurred while executing doInBackground()", cause);
                        }
                    });
                } catch (CancellationException e) {
                    // cancelled before it ran: the finish still comes, with no result
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    /** Told on the main thread once the task has finished. */
    public interface FinishedListener {
        /** after onPostExecute */
        void onPostExecute();

        /** after onCancelled */
        void onCancelled();
    }

    /** The worker the pool runs; params holds the params given to execute. */
    public static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        public Params[] params;

        public WorkerRunnable(Params[] params) {
            this.params = params;
        }
    }

    /**
     * Runs up to MAX_RUNNING tasks at once on the thread pool and queues the rest in order; each
     * task, wrapped in a SerialRunnable, calls scheduleNext() when it ends to start the next one.
     */
    public static class SmartSerialExecutor implements Executor {
        private final CircularArrayDeque<Runnable> pending = new CircularArrayDeque<Runnable>(MAX_RUNNING);
        private int running;

        @Override
        public synchronized void execute(Runnable r) {
            pending.addLast(new SerialRunnable(this, r));
            if (running < MAX_RUNNING) {
                startNext();
            }
        }

        /** A task has ended: start the next waiting one. */
        public synchronized void scheduleNext() {
            running--;
            startNext();
        }

        private void startNext() {
            Runnable next = pending.pollFirst();
            if (next != null) {
                running++;
                THREAD_POOL_EXECUTOR.execute(next);
            }
        }
    }

    /** Marks the task as started; the worker sets it when it begins. */
    public static AtomicBoolean taskInvokedOf(AsyncTask<?, ?, ?> task) {
        return task.taskInvoked;
    }

    /** Hands the result to the main thread, where finish(result) finishes the task. */
    public static <Result> Result postResult(final AsyncTask<?, ?, Result> task, final Result result) {
        task.handler.post(new Runnable() {
            @Override
            public void run() {
                task.finish(result);
            }
        });
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(this, result);
        }
    }

    /** The work, on a pool thread. */
    public Result doInBackground(Params... params) {
        return null;
    }

    /** Sets the listener told when the task has finished. */
    public void setFinishedListener(FinishedListener listener) {
        this.listener = listener;
    }

    public void onPreExecute() {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled(Result result) {
    }

    /** The finish, on the main thread. */
    public void finish(Result result) {
        FinishedListener l = listener;
        if (isCancelled()) {
            onCancelled(result);
            if (l != null) {
                l.onCancelled();
            }
        } else {
            onPostExecute(result);
            if (l != null) {
                l.onPostExecute();
            }
        }
    }

    /** Called from doInBackground: the values reach onProgressUpdate on the main thread. */
    public final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /** onPreExecute here, then the work on the pool. */
    @SuppressWarnings("unchecked")
    public final AsyncTask<Params, Progress, Result> execute(Object... params) {
        onPreExecute();
        worker.params = (Params[]) params;
        SERIAL_EXECUTOR.execute(future);
        return this;
    }
}
