/*
 * Orders media items by size, largest first.
 */
package app.image.listeners;

import app.clean.model.ScanCategory.MediaItem;

import com.galbenex.fragment.WeChatSelectFragment;

import java.util.Comparator;

/**
 * 按大小从大到小排序
 */
public class WeChatItemComparator implements Comparator<MediaItem> {
    public final WeChatSelectFragment fragment;

    public WeChatItemComparator(WeChatSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        long lsize = lhs.size;
        long rsize = rhs.size;
        // Comparing with branches keeps the long sizes from being truncated to an int, as
        // subtraction would. For example, sizes 500 and 200 give -1, so 500 sorts first; equal
        // sizes give 0.
        if (lsize > rsize) {
            return -1;
        } else if (lsize < rsize) {
            return 1;
        } else {
            return 0;
        }
    }
}
