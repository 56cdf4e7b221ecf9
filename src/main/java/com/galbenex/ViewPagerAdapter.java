/*
 * Feeds a list of ScanCategory.MediaItem into a ViewPager as zoomable GestureImageView pages,
 * recycling page holders through RecyclePagerAdapter. Each new holder gets its zoom limits and is
 * linked to the pager's scrolling. Binding loads the item's image by path; recycling clears the
 * image and unlinks the pager. clear() drops both the list and the pager, after which the count is
 * zero.
 */
package com.galbenex;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.clean.model.ScanCategory;
import app.util.ImageLoader;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.List;

public class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.PageHolder> {
    public ViewPager viewPager;
    public List<ScanCategory.MediaItem> items;

    public ViewPagerAdapter(ViewPager viewPager, List<ScanCategory.MediaItem> images) {
        this.viewPager = viewPager;
        this.items = images;
    }

    @Override
    public int getCount() {
        // A null list, as left by clear(), yields zero pages.
        return items == null ? 0 : items.size();
    }

    public void clear() {
        items = null;
        viewPager = null;
    }

    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        PageHolder holder = new PageHolder(parent);
        Settings settings = holder.imageView.getController().getSettings();
        // Maximum zoom is 6x, and a double tap zooms to 3x.
        settings.setMaxZoom(6f);
        settings.setDoubleTapZoom(3f);
        holder.imageView.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Linked again on every bind because onRecycleViewHolder unlinks the pager.
        holder.imageView.getController().enableScrollInViewPager(viewPager);

        ScanCategory.MediaItem img = items.get(position);
        String path = img.path;
        // Items with size above 5000000 go through loadImage and smaller ones through
        // loadThumbnail; e.g. 6000000 takes loadImage and 5000000 takes loadThumbnail.
        if (img.size > 5000000L) {
            ImageLoader.loadImage(holder.imageView, path);
        } else {
            ImageLoader.loadThumbnail(holder.imageView, path);
        }
    }

    @Override
    public void onRecycleViewHolder(@NonNull PageHolder holder) {
        ImageLoader.clearImage(holder.imageView);
        holder.imageView.getController().disableViewPager(false);
    }

    class PageHolder extends RecyclePagerAdapter.ViewHolder {
        public final GestureImageView imageView;

        public PageHolder(ViewGroup parent) {
            // The page view is created in code, with no layout, and used as the holder's only
            // view.
            super(new GestureImageView(parent.getContext()));
            imageView = (GestureImageView) itemView;
        }
    }
}
