/*
 * Clears each list as it comes back, so the next taker from the pool starts with no elements.
 */
package app.util.pool;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Empties a list before it goes back to the pool.
 */
final class ListResetter<T> implements FactoryPools.Resetter<List<T>> {
    @Override
    public void reset(@NonNull List<T> object) {
        object.clear();
    }
}
