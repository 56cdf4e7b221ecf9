// Replacement for the GestureViews library's controller (com.alexvasilkov.gestures.GestureController): pinch and double-tap zoom and panning of an image view's matrix, on top of the image fitted into the view.
package com.alexvasilkov.gestures;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

public class GestureController extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    private final ImageView view;
    private final Settings settings = new Settings();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private final RectF fitted = new RectF();
    private ViewPager viewPager;
    /**
     * The user's zoom and offset, applied on top of the fitted image.
     */
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;

    public GestureController(ImageView view) {
        this.view = view;
        gestureDetector = new GestureDetector(view.getContext(), this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
    }

    public Settings b() {
        return settings;
    }

    /**
     * While the image is zoomed, drags pan it instead of turning the pager's page.
     */
    public void a(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Goes back to the fitted, unzoomed image.
     */
    public void c(boolean animate) {
        if (!animate) {
            zoom = 1f;
            update();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(zoom, 1f);
        final float fromX = offsetX;
        final float fromY = offsetY;
        final float from = zoom;
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float fraction = from == 1f ? 1f : (from - value) / (from - 1f);
            zoom = value;
            offsetX = fromX * (1f - fraction);
            offsetY = fromY * (1f - fraction);
            update();
        });
        animator.start();
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(zoom > 1f);
        }
        return true;
    }

    /**
     * Fits the drawable into the view and applies the zoom and offset to the view's matrix.
     */
    public void update() {
        Drawable drawable = view.getDrawable();
        int width = view.getWidth();
        int height = view.getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            view.setImageMatrix(null);
            return;
        }
        fitted.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.setRectToRect(new RectF(fitted), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(fitted);
        offsetX = clamp(offsetX, width, fitted.left, fitted.right);
        offsetY = clamp(offsetY, height, fitted.top, fitted.bottom);
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(offsetX, offsetY);
        view.setImageMatrix(matrix);
    }

    /**
     * Keeps a zoomed image covering the view along one axis, or centred where it is smaller.
     */
    private float clamp(float offset, int size, float start, float end) {
        if ((end - start) * zoom <= size) {
            return (size - (start + end) * zoom) / 2f;
        }
        return Math.max(size - end * zoom, Math.min(-start * zoom, offset));
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1f, Math.min(settings.maxZoom, newZoom));
        float factor = newZoom / zoom;
        offsetX = focusX - factor * (focusX - offsetX);
        offsetY = focusY - factor * (focusY - offsetY);
        zoom = newZoom;
        update();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (zoom > 1f) {
            zoomAround(1f, e.getX(), e.getY());
        } else {
            zoomAround(settings.doubleTapZoom, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (zoom > 1f) {
            offsetX -= distanceX;
            offsetY -= distanceY;
            update();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
