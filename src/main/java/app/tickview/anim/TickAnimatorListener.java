/*
 * Receives the start and end of a TickView's tick animation; TickAnimatorAdapter calls both.
 */
package app.tickview.anim;

import com.github.chengang.library.TickView;

public interface TickAnimatorListener
{
    void onTickStart(TickView view);

    void onTickEnd(TickView view);
}
