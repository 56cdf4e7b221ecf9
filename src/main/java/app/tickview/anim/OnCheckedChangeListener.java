package app.tickview.anim;

import com.github.chengang.library.TickView;

public interface OnCheckedChangeListener
{
    /**
     * TickClickListener calls this after tickView.e(), passing the clicked view and
     * TickView.d(tickView).
     */
    void onCheckedChanged(TickView tickView, boolean isChecked);
}
