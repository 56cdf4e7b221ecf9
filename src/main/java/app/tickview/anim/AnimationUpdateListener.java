/*
 * Feeds each animation frame's value into the TickView's progress through TickView.setProgress.
 * The animator must produce Float values, since getAnimatedValue is cast to float.
 */
package app.tickview.anim;

import android.animation.ValueAnimator;

import com.github.chengang.library.TickView;

public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener
{

    public final TickView tickView;

    public AnimationUpdateListener(TickView tickView)
    {
        this.tickView = tickView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        TickView.setProgress(tickView, (float) animation.getAnimatedValue());
    }
}
