/*
 * Forwards animator start and end to the TickAnimatorListener held in tickView.config, calling
 * onTickStart and onTickEnd with the view.
 */
package app.tickview.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.chengang.library.TickView;

public class TickAnimatorAdapter extends AnimatorListenerAdapter
{
    public final TickView tickView;

    public TickAnimatorAdapter(TickView tickView)
    {
        this.tickView = tickView;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        // The listener is read from config on every event, so a listener set or cleared
        // mid-animation still takes effect, and a null listener makes the event a no-op.
        if (tickView.config.getTickAnimatorListener() != null)
        {
            tickView.config.getTickAnimatorListener().onTickEnd(tickView);
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        if (tickView.config.getTickAnimatorListener() != null)
        {
            tickView.config.getTickAnimatorListener().onTickStart(tickView);
        }
    }
}
