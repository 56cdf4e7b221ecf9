// Replacement for the TickView library's config (com.github.chengang.library, TickView's field config): whether a click toggles the view, and its check and animation listeners.
package com.github.chengang.library;

import app.tickview.anim.OnCheckedChangeListener;
import app.tickview.anim.TickAnimatorListener;

public class TickViewConfig {

    private boolean clickable = true;
    private OnCheckedChangeListener onCheckedChangeListener;
    private TickAnimatorListener tickAnimatorListener;

    public boolean isClickable() {
        return clickable;
    }

    public TickViewConfig setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public TickViewConfig setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
        return this;
    }

    public TickAnimatorListener getTickAnimatorListener() {
        return tickAnimatorListener;
    }

    public TickViewConfig setTickAnimatorListener(TickAnimatorListener listener) {
        this.tickAnimatorListener = listener;
        return this;
    }
}
