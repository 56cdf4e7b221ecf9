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
        // Clicks do nothing while tickView.config reports not clickable. v is cast to TickView, so
        // attach this only to a TickView.
        if (tickView.config.isClickable())
        {
            tickView.toggle();
            if (tickView.config.getOnCheckedChangeListener() != null)
            {
                tickView.config.getOnCheckedChangeListener().onCheckedChanged((TickView) v, TickView.isChecked(tickView));
            }
        }
    }
}
