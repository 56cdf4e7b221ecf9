/*
 * Supplies a fresh empty ArrayList whenever the list pool has none to hand out.
 */
package app.util.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a new empty list when the list pool is empty.
 */
final class ListFactory<T> implements FactoryPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        return new ArrayList<>();
    }
}
