// Replacement for the TickView library (com.github.chengang.library.TickView): a circle and a tick drawn on a Canvas, animated in when checked; the app.tickview.anim classes are its listeners.
package com.github.chengang.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.tickview.anim.AnimationUpdateListener;
import app.tickview.anim.DensityUtils;
import app.tickview.anim.StartAnimationListener;
import app.tickview.anim.TickAnimatorAdapter;
import app.tickview.anim.TickClickListener;

public class TickView extends View {

    private static final int CHECKED_COLOR = 0xFF4CAF50;
    private static final int UNCHECKED_COLOR = 0xFFCFCFCF;
    private static final int TICK_COLOR = 0xFFFFFFFF;

    /**
     * Click switch and listeners, read by the listeners in app.tickview.anim.
     */
    public final TickViewConfig config = new TickViewConfig();

    private boolean checked;
    /**
     * Animation progress, 0 to 1: the first half sweeps the ring, the second draws the tick.
     */
    private float progress;
    private final Path tickPath = new Path();
    private final Path drawnTickPath = new Path();
    private final PathMeasure tickMeasure = new PathMeasure();
    private final RectF ringBounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new AnimationUpdateListener(this));
        animator.addListener(new StartAnimationListener(this));
        animator.addListener(new TickAnimatorAdapter(this));
        setOnClickListener(new TickClickListener(this));
    }

    public static void setProgress(TickView view, float progress) {
        view.progress = progress;
        view.invalidate();
    }

    public static PathMeasure getTickMeasure(TickView view) {
        return view.tickMeasure;
    }

    public static Path getTickPath(TickView view) {
        return view.tickPath;
    }

    public static Path getDrawnTickPath(TickView view) {
        return view.drawnTickPath;
    }

    public static boolean isChecked(TickView view) {
        return view.checked;
    }

    /**
     * Toggles the check: checking plays the animation, unchecking shows the grey ring and tick.
     */
    public void toggle() {
        checked = !checked;
        if (checked) {
            animator.start();
        } else {
            animator.cancel();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dpToPx(getContext(), 60);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f - paint.getStrokeWidth();
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        tickPath.reset();
        tickPath.moveTo(cx - radius * 0.45f, cy);
        tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        tickMeasure.setPath(tickPath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(UNCHECKED_COLOR);
            canvas.drawOval(ringBounds, paint);
            canvas.drawPath(tickPath, paint);
            return;
        }
        if (progress < 0.5f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(CHECKED_COLOR);
            canvas.drawArc(ringBounds, -90, 720 * progress, false, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(CHECKED_COLOR);
        canvas.drawOval(ringBounds, paint);
        drawnTickPath.reset();
        tickMeasure.getSegment(0, tickMeasure.getLength() * (progress - 0.5f) * 2, drawnTickPath, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(TICK_COLOR);
        canvas.drawPath(drawnTickPath, paint);
    }
}
