/*
 * Builds object pools on top of androidx Pools.Pool. Acquire falls back to a Factory when the
 * wrapped pool has nothing to give, and every object handed back passes through a Resetter.
 * Objects that implement Poolable have their Releasable flag cleared on acquire and set on
 * release, so their checkNotReleased can detect use after release. List pools are synchronized and
 * use a ListFactory and a ListResetter.
 */
package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

public final class FactoryPools {
    public static final Resetter<Object> noopResetter = new NoopResetter();

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int maxPoolSize, @NonNull Factory<T> factory) {
        // SimplePool does no locking, so this pool belongs on a single thread.
        return wrapPool(new Pools.SimplePool<>(maxPoolSize), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int maxPoolSize, @NonNull Factory<T> factory) {
        // SynchronizedPool locks in acquire and release, so this pool can be shared across
        // threads.
        return wrapPool(new Pools.SynchronizedPool<>(maxPoolSize), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int maxSize) {
        return wrapPool(new Pools.SynchronizedPool<List<T>>(maxSize), new ListFactory<>(), new ListResetter<T>());
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps at most 20 lists; a release beyond that is dropped.
        return createListPool(20);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    @NonNull
    public static <T> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new PoolImpl<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> defaultResetter() {
        // One shared resetter instance is cast to every T, and the cast is unchecked.
        return (Resetter<T>) noopResetter;
    }

    private static final class PoolImpl<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pools.Pool<T> pool;

        public PoolImpl(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The wrapped pool returns null when empty, which is when the factory runs. The
            // created class is logged only when verbose logging is enabled for the tag.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getReleasable().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marks the object released before it is reset and handed back.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleasable().setReleased(true);
            }
            // The reset runs even when the pool is full and will drop the object. The wrapped
            // pool's answer is returned: false when it had no room. Releasing an instance that is
            // already in the pool makes the androidx pool throw.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Poolable {
        @NonNull
        Releasable getReleasable();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }
    public interface Factory<T> {
        T create();
    }

}
