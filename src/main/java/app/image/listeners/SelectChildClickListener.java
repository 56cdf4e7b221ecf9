/*
 * Reads the tapped child from SelectListFragment's adapter. It either drives the fragment's player
 * through playingItem, useCachedCopy and startPlayback, or opens the file through AppPrefs.
 * Converted copies and their intermediate files are recorded in the fragment's cacheFiles and
 * tempFiles lists.
 */
package app.image.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import app.clean.model.ScanCategory.MediaItem;
import app.util.AppPrefs;

import com.galbenex.fragment.SelectListFragment;
import com.ketian.android.silkv3.jni.JNI;

import java.io.File;

/**
 * Handles taps in a scan result list. Audio items play inside the fragment, and a second tap on
 * the playing item stops it; every other item is handed to the system file opener. Rows of
 * thumbnails handle their own taps.
 */
public class SelectChildClickListener implements ExpandableListView.OnChildClickListener {

    public final SelectListFragment fragment;

    public SelectChildClickListener(SelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // In image and video groups a child is a row of four, not an item.
        if (fragment.adapter.getChildType(groupPosition, childPosition) == 1) {
            // Returning false leaves the click unhandled.
            return false;
        }
        MediaItem item = (MediaItem) fragment.adapter.getChild(groupPosition, childPosition);
        // Only items of type 2 take the playback path; every other type is opened.
        if (item.type == 2) {
            if (fragment.getContext() == null) {
                // Without a context no cache path can be resolved, so the tap is consumed and
                // nothing plays.
                return true;
            }
            if (item == fragment.playingItem) {
                // Compared by identity, so only the very item that is playing stops on a second
                // tap.
                fragment.releasePlayer();
            } else {
                File file = new File(item.path);
                // Voice files ending in .amr are converted once and the converted copy is played.
                if (SelectListFragment.AMR.matcher(file.getName()).find()) {
                    String tempFile = AppPrefs.getMp3Path(fragment.getContext(), file.getName());
                    if (tempFile == null) {
                        // No external cache folder means nowhere to write the copy, so the tap is
                        // consumed and nothing plays.
                        return true;
                    }
                    if (!new File(tempFile).exists()) {
                        String pcmPath = AppPrefs.getTempPath(fragment.getContext(), file.getName());
                        // Called directly in the click handler before playback starts. A copy left
                        // from an earlier tap skips this step.
                        JNI.convert(item.path, tempFile, pcmPath);
                        fragment.cacheFiles.add(tempFile);
                        fragment.tempFiles.add(pcmPath);
                    }
                    fragment.useCachedCopy = true;
                } else {
                    fragment.useCachedCopy = false;
                }
                // Set before startPlayback and before the redraw, so both see the new item.
                fragment.playingItem = item;
                fragment.startPlayback();
            }
            // Redraws the rows so the play and pause icons follow the playing item.
            fragment.adapter.notifyDataSetChanged();
        } else {
            AppPrefs.openFile(fragment.getContext(), new File(item.path));
            // Returning false lets the list treat the click as unhandled.
            return false;
        }
        return true;
    }
}
