/*
 * The list listens to its own scrolling. Each onScroll, and each layout pass, calls
 * configureHeaderView with the first visible flat position, which asks the HeaderAdapter for a
 * state, has it bind the header, and shifts the header up when the next group arrives. The header
 * is not one of the list's children: onMeasure and onLayout size and place it, dispatchDraw paints
 * it over the rows, and dispatchTouchEvent turns taps on it into clicks. mHeaderViewVisible, set
 * only by configureHeaderView, gates both drawing and touch handling.
 */
package com.galbenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group header stays pinned at the top while its children scroll
 * under it, and is pushed up by the next group's header. The pinned header is a view of its own
 * (setHeaderView) that the list measures, lays out and draws itself; the adapter binds it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Implemented by the list's adapter to bind the pinned header.
     */
    public interface HeaderAdapter {
        /** No pinned header, e.g. on a collapsed group's own header row. */
        int PINNED_HEADER_GONE = 0;
        /** The pinned header sits at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** The group's last child is at the top: the header is pushed up with it. */
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * One of the states above for the row at the top of the list. childPosition is -1 for a
         * group header row.
         */
        int getPinnedHeaderState(int groupPosition, int childPosition);

        /**
         * Binds headerView to groupPosition; alpha runs from 0 to 255 while it is pushed up.
         */
        void updatePinnedHeader(View headerView, int groupPosition, int childPosition, int alpha);
    }

    public View mHeaderView;
    /**
     * Written only by configureHeaderView, and dispatchDraw and dispatchTouchEvent act on the
     * header only while it is true.
     */
    public boolean mHeaderViewVisible;
    public int mHeaderViewWidth;
    public int mHeaderViewHeight;
    /**
     * Holds the adapter only if it implements HeaderAdapter, otherwise null, which keeps the
     * header hidden.
     */
    public HeaderAdapter mAdapter;
    /**
     * Set while a touch that began on the pinned header is in progress: the header takes it.
     */
    public boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The list registers itself as its own scroll listener, so another setOnScrollListener
        // call would replace it and stop onScroll from moving the header.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // measureChild reads the view's layout params, so a header without any gets a
            // full-width, content-high default.
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The pinned header covers the top edge, so the fading edge there is dropped.
            setFadingEdgeLength(0);
        }
        // Requests a new pass so that onMeasure and onLayout size and place the new header.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so it takes the list's width, and
            // its measured height later decides how far it can be pushed up.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Resets the header to the top, then lets configureHeaderView bind it and shift it for
            // the current first row.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after super has drawn the rows, so the header covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * Binds and places the pinned header for the row at flat position firstVisible.
     */
    public void configureHeaderView(int firstVisible) {
        // With no header, no HeaderAdapter, no adapter or no groups, there is nothing to pin.
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        // The flat position counts group and child rows together, and the packed value splits it
        // into group and child, with child -1 on a group row.
        long packed = getExpandableListPosition(firstVisible);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
        int childPosition = ExpandableListView.getPackedPositionChild(packed);
        // Footer and header rows of the list itself have no group.
        if (groupPosition < 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getPinnedHeaderState(groupPosition, childPosition);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.updatePinnedHeader(mHeaderView, groupPosition, childPosition, 255);
                // Re-lays the header only when a previous push left it shifted, which avoids a
                // layout on every scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                // The first visible row is the group's last child, and once its bottom rises above
                // the header's height, the header follows it upward.
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = 255;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    if (bottom < mHeaderViewHeight) {
                        y = bottom - mHeaderViewHeight;
                        // For example, with a header 60 px high and the row's bottom at 45, y =
                        // -15 and alpha = 255 * 45 / 60 = 191 by integer division. At bottom 0,
                        // alpha reaches 0.
                        alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                    }
                }
                mAdapter.updatePinnedHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            // Any other state value changes nothing and leaves the previous visibility in place.
            default:
                break;
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    /**
     * The pinned header is not attached to the window, so it gets no touches of its own: a tap on
     * it clicks the innermost clickable view under the finger (e.g. its check box), else the
     * header itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible && mHeaderView != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Event coordinates are relative to the list, and the header is laid out in the same
            // coordinates, so its bounds can be tested directly. A pushed-up header has a negative
            // top.
            boolean inHeader = x >= mHeaderView.getLeft() && x < mHeaderView.getRight()
                    && y >= mHeaderView.getTop() && y < mHeaderView.getBottom();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (inHeader) {
                        // Consuming the down event keeps the row beneath the header from being
                        // pressed or clicked.
                        mHeaderTouched = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        // A release outside the header ends the gesture with no click.
                        if (inHeader) {
                            // The coordinates are converted to the header's own space before its
                            // children are searched.
                            View target = findClickTarget(mHeaderView,
                                    x - mHeaderView.getLeft(), y - mHeaderView.getTop());
                            (target != null ? target : mHeaderView).performClick();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        return true;
                    }
                    break;
                default:
                    // Move and other events of a header gesture are swallowed, so the list does
                    // not scroll while the finger is on the header.
                    if (mHeaderTouched) {
                        return true;
                    }
                    break;
            }
        }
        // Events reach the list normally when the header is hidden or the touch began outside it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The innermost visible, clickable view of parent at (x, y), given in parent's coordinates.
     */
    public View findClickTarget(View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Children are scanned last to first, since later children draw on top and should win
            // where views overlap.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View target = findClickTarget(child, x - child.getLeft(), y - child.getTop());
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        // The header itself is never returned, so the caller's fallback clicks it instead. A
        // non-clickable leaf returns null, and the search goes on with its siblings.
        return parent != mHeaderView && parent.isClickable() ? parent : null;
    }
}
