package app.tickview.anim;

import com.github.chengang.library.TickView;

public interface OnCheckedChangeListener
{
    /**
     * TickClickListener calls this after tickView.toggle(), passing the clicked view and
     * TickView.isChecked(tickView).
     */
    void onCheckedChanged(TickView tickView, boolean isChecked);
}
