/*
 * Flag that an object carries to show whether it has been given back to its pool. create returns
 * an implementation whose checkNotReleased throws IllegalStateException after setReleased(true).
 */
package app.util.pool;

import androidx.annotation.NonNull;

public abstract class Releasable {
    /**
     * The token is ignored; this only delegates to the no-argument constructor.
     */
    public Releasable(Token token) {
        this();
    }

    @NonNull
    public static Releasable create() {
        return new ReleasableImpl();
    }

    public Releasable() {
    }

    public abstract void setReleased(boolean isReleased);

    public abstract void checkNotReleased();

    private static class ReleasableImpl extends Releasable {
        /**
         * Volatile, so a release on one thread is seen by checks on another.
         */
        public volatile boolean released;

        public ReleasableImpl() {
            super(null);
        }

        @Override
        public void setReleased(boolean isReleased) {
            released = isReleased;
        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
