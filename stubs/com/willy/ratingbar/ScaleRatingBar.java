// Replacement for the SimpleRatingBar library's scaling bar (com.willy.ratingbar.ScaleRatingBar): the base bar whose filled stars pop with a scale animation on each tap.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onStarFilled(View star) {
        star.setScaleX(1.2f);
        star.setScaleY(1.2f);
        star.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }
}
