package app.tickview.anim;

import android.view.View;

import com.github.chengang.library.TickView;

public class TickClickListener implements View.OnClickListener
{
    public final TickView tickView;

    public TickClickListener(TickView tickView)
    {
        this.tickView = tickView;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks do nothing while tickView.o reports not clickable. v is cast to TickView, so
        // attach this only to a TickView.
        if (tickView.o.isClickable())
        {
            tickView.e();
            if (tickView.o.getOnCheckedChangeListener() != null)
            {
                tickView.o.getOnCheckedChangeListener().onCheckedChanged((TickView) v, TickView.d(tickView));
            }
        }
    }
}
