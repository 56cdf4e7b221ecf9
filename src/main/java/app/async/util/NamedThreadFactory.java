/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on; the atomic counter gives
 * concurrent calls distinct numbers.
 */
package app.async.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// 创建具名线程的工厂
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
    }
}
