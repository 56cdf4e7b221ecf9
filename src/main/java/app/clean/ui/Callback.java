/*
 * Interface through which an implementer is told of one position index.
 */
package app.clean.ui;

public interface Callback {
    void notifyIndex(int position);
}
