/*
 * Leaves a returned object untouched, so its state carries over to its next use.
 */
package app.util.pool;

import androidx.annotation.NonNull;

/**
 * The resetter for Poolable objects: it leaves the object as it is.
 */
final class NoopResetter implements FactoryPools.Resetter<Object> {
    @Override
    public void reset(@NonNull Object object) {
    }
}
