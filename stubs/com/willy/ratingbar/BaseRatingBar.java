// Replacement for the SimpleRatingBar library's base bar (com.willy.ratingbar.BaseRatingBar): a row of five drawn stars; a tap on a star sets the rating and reports it.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout implements View.OnClickListener {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * The star count is fixed at five here; the library's bar takes it from its srb_numStars
     * attribute or from setNumStars, and this replacement reads no such attribute.
     */
    private static final int NUM_STARS = 5;

    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NUM_STARS; i++) {
            StarView star = new StarView(context);
            star.setTag(i + 1);
            star.setOnClickListener(this);
            addView(star, new LayoutParams(size, size));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The rating is set only by a tap on a whole star, so it is always a whole number from 1
        // to 5, while the library also rates by dragging and in steps such as halves.
        rating = (Integer) v.getTag();
        for (int i = 0; i < getChildCount(); i++) {
            StarView star = (StarView) getChildAt(i);
            star.setFilled(i < rating);
            if (i < rating) {
                onStarFilled(star);
            }
        }
        if (listener != null) {
            listener.onRatingChange(this, rating, true);
        }
    }

    /**
     * Called for each star that the new rating fills.
     */
    protected void onStarFilled(View star) {
    }

    /**
     * One five-pointed star, drawn filled (rated) or as an outline.
     */
    static class StarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private boolean filled;

        StarView(Context context) {
            super(context);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setFilled(boolean filled) {
            this.filled = filled;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(cx, cy) * 0.9f;
            float inner = outer * 0.4f;
            path.reset();
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * i / 5 - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            paint.setColor(filled ? 0xFFFFC107 : 0xFFBDBDBD);
            canvas.drawPath(path, paint);
        }
    }
}
