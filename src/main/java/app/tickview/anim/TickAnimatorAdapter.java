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
        // The listener is re-read on every callback, so setting or clearing it mid-animation takes
        // effect at the next start or end; null means no notification.
        if (tickView.o.getTickAnimatorListener() != null)
        {
            tickView.o.getTickAnimatorListener().onTickEnd(tickView);
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        if (tickView.o.getTickAnimatorListener() != null)
        {
            tickView.o.getTickAnimatorListener().onTickStart(tickView);
        }
    }
}
