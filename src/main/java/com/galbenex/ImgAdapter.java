/*
 * Shows one row of a media group as square thumbnails bound to MediaItem objects shared with the
 * scan screen. A check toggle flips item.checked in place, then pushes the change into the scan
 * screen's selected count or size and asks ScanAdapter to recompute the group's check state. Each
 * bound view carries its position as a tag, so one click handler serves every cell and finds its
 * item from the tag. Thumbnail taps translate the row-relative position into the group's index
 * before opening the pager.
 */
package com.galbenex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.model.ScanCategory.MediaItem;
import app.clean.ui.ScanAdapter;
import app.util.ImageLoader;

import java.util.List;

/**
 * One row of up to four thumbnails of an image or video group, each with its check box. A check
 * changes the scan screen's totals as a file row's check box does in ScanAdapter; a tap on a
 * thumbnail opens the group's images in the scan screen's pager.
 */
public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImgHolder> implements View.OnClickListener {
    public ScanAdapter scanAdapter;
    public List<MediaItem> items;
    public int groupPosition;
    /**
     * The row index in the group: item i of this row is item rowPosition * 4 + i of the group.
     */
    public int rowPosition;

    public ImgAdapter(ScanAdapter scanAdapter, List<MediaItem> items, int groupPosition, int rowPosition) {
        this.scanAdapter = scanAdapter;
        this.items = items;
        this.groupPosition = groupPosition;
        this.rowPosition = rowPosition;
    }

    @NonNull
    @Override
    public ImgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_img_item, parent, false);
        // Four square cells fill the width of the screen.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
        ImgHolder holder = new ImgHolder(view);
        // One listener serves both views; onClick tells them apart by id.
        holder.image.setOnClickListener(this);
        holder.check.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImgHolder holder, int position) {
        // The position is relative to this row's items, not to the whole group.
        MediaItem item = items.get(position);
        ImageLoader.loadThumbnail(holder.image, item.path);
        holder.check.setChecked(item.checked);
        // The position is read back by onClick.
        holder.image.setTag(position);
        holder.check.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null item list shows an empty row rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder, so it always matches the item last bound to this view.
        int position = (Integer) v.getTag();
        MediaItem item = items.get(position);
        if (v.getId() == R.id.img_check) {
            // The item object is shared with the group's list, so the new state is seen by
            // ScanAdapter and by the clean step.
            item.checked = !item.checked;
            // Scan types 1 and 2 count items; every other type sums their sizes.
            if (scanAdapter.getFragment().getScanType() == 1 ||
                    scanAdapter.getFragment().getScanType() == 2) {
                scanAdapter.getFragment().addSelectedCount(item.checked ? 1 : -1);
            } else {
                // An uncheck passes the negative size, e.g. unchecking a 5000-byte file lowers the
                // selected size by 5000.
                scanAdapter.notifySelectedSize(item.checked ? item.size : -item.size);
            }
            // Recomputes the group's state and redraws the rows.
            scanAdapter.updateGroupCheck(groupPosition);
        } else if (v.getId() == R.id.img_thumb) {
            // The whole group list is passed with the row offset added, so the third thumbnail
            // (position 2) of row 1 opens at index 6.
            scanAdapter.getFragment().showPager(scanAdapter.getChildList(groupPosition),
                    rowPosition * 4 + position);
        }
    }

    public static class ImgHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox check;

        public ImgHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_thumb);
            check = (CheckBox) itemView.findViewById(R.id.img_check);
        }
    }
}
