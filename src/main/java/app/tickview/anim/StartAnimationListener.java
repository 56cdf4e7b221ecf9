/*
 * At animation start, resets the TickView's drawing state. Progress goes to zero, and the tick's
 * path measure moves to its next contour and is rebound to the tick path. The already-drawn path
 * is cleared so drawing begins afresh.
 */
package app.tickview.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.chengang.library.TickView;

public class StartAnimationListener extends AnimatorListenerAdapter
{
    public final TickView tickView;

    public StartAnimationListener(TickView tickView)
    {
        this.tickView = tickView;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        TickView.setProgress(tickView, 0.0F);
        TickView.getTickMeasure(tickView).nextContour();
        TickView.getTickMeasure(tickView).setPath(TickView.getTickPath(tickView), false);
        TickView.getDrawnTickPath(tickView).reset();
    }
}
