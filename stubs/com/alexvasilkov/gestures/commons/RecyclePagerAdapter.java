// Replacement for the GestureViews library's pager adapter (com.alexvasilkov.gestures.commons.RecyclePagerAdapter): a PagerAdapter that keeps the holders of removed pages and binds them again for new pages.
package com.alexvasilkov.gestures.commons;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.a_2> extends PagerAdapter {

    private final List<VH> recycled = new ArrayList<>();

    /**
     * Creates a page holder.
     */
    public abstract VH a(@NonNull ViewGroup parent);

    /**
     * Shows the item at position in the holder.
     */
    public abstract void a(@NonNull VH holder, int position);

    /**
     * Called when a page is removed, before its holder is kept for reuse.
     */
    public void a(@NonNull VH holder) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VH holder = recycled.isEmpty() ? a(container) : recycled.remove(recycled.size() - 1);
        a(holder, position);
        container.addView(holder.a);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        VH holder = (VH) object;
        container.removeView(holder.a);
        a(holder);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((a_2) object).a == view;
    }

    /**
     * Holder of one page's view.
     */
    public static class a_2 {
        public final View a;

        public a_2(@NonNull View itemView) {
            this.a = itemView;
        }
    }
}
