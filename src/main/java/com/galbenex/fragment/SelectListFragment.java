/*
 * Shows scan results grouped in a pinned-header expandable list inside a ScanFragment, and plays a
 * tapped item as a preview. setData must be called before the view is created, because initViews
 * hands groups and children to the adapter. Playback state sits in playingItem, useCachedCopy and
 * mPlayer; startPlayback, releasePlayer and onCompletion keep them consistent, and the adapter
 * shows a pause icon for the playing row. onDestroy releases the player, deletes every path in
 * cacheFiles and tempFiles, and empties the data lists.
 */
package com.galbenex.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.clean.ui.ScanAdapter;
import app.clean.ui.GroupInfo;
import app.clean.model.ScanCategory.MediaItem;
import app.image.listeners.SelectChildClickListener;
import app.util.StorageUtil;
import app.util.AppPrefs;

import com.galbenex.R;
import com.galbenex.view.PinnedHeaderExpandableListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SelectListFragment extends Fragment
                                implements MediaPlayer.OnCompletionListener,
                                MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Matches paths ending in the lowercase suffix .amr only.
     */
    public static Pattern AMR = Pattern.compile("\\.amr$");
    public PinnedHeaderExpandableListView listView;
    public ScanFragment parent;
    public ScanAdapter adapter;
    public int scanType = -1;
    /**
     * Compared by reference in ItemAdapter to decide which row shows the pause icon.
     */
    public MediaItem playingItem = null;
    /**
     * When true, startPlayback plays a cached copy looked up by file name instead of the item's
     * own path.
     */
    public boolean useCachedCopy = false;
    public MediaPlayer mPlayer;
    /**
     * Paths in both lists are deleted from disk in onDestroy.
     */
    public ArrayList<String> cacheFiles = new ArrayList<>();
    public ArrayList<String> tempFiles = new ArrayList<>();
    public List<GroupInfo> groups;
    public List<List<MediaItem>> children;
    public TextView dontCareTip;

    public static SelectListFragment newInstance() {
        return new SelectListFragment();
    }
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scan_select_list, container, false);
        // The parent must be a ScanFragment; without a parent fragment, scanType stays -1 and the
        // type-specific rows and tips do not apply.
        parent = (ScanFragment) getParentFragment();
        if (parent != null) {
            scanType = parent.getScanType();
        }
        // Each new view starts with no playing item and empty file lists.
        playingItem = null;
        useCachedCopy = false;
        cacheFiles = new ArrayList<>();
        tempFiles = new ArrayList<>();
        initViews(rootView);
        Log.d("SelectListFragment", "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SelectListFragment", "onDestroy");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Deletes the tracked files before the lists are cleared; deleteFile ignores null paths
        // and files that no longer exist.
        for (String file : cacheFiles) {
            deleteFile(file);
        }
        for (String file : tempFiles) {
            deleteFile(file);
        }
        cacheFiles.clear();
        tempFiles.clear();
        playingItem = null;
        useCachedCopy = false;
        // These are the same list objects passed to setData, so the caller's lists are emptied
        // too.
        if (groups != null) {
            groups.clear();
        }
        if (children != null) {
            children.clear();
        }
        parent = null;
    }

    /**
     * Plays playingItem synchronously: any old player is released so only one exists, then prepare
     * and start run on this thread. It returns early with no item or no context. On an IOException
     * the item, player and cache flag are all reset.
     */
    public final void startPlayback() {
        if (playingItem == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.reset();
        try {
            if (useCachedCopy) { // play the cached copy of the file
                File f = new File(playingItem.path);
                // The cache is looked up by name only, so a path of "/sdcard/a/voice.amr" looks
                // for "voice.amr"; a null result clears playingItem and stops.
                String cachePath = AppPrefs.getCachedCopyPath(getContext(), f.getName());
                if (cachePath == null) {
                    playingItem = null;
                    return;
                }
                mPlayer.setDataSource(cachePath);
            } else {
                mPlayer.setDataSource(playingItem.path);
            }
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            playingItem = null;
            mPlayer.release();
            mPlayer = null;
            useCachedCopy = false;
        }
    }

    /**
     * Returns without touching playingItem or useCachedCopy if no player exists.
     */
    public final void releasePlayer() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
        playingItem = null;
        useCachedCopy = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playingItem != null) {
            playingItem = null;
            useCachedCopy = false;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("SelectListFragment", "onError");
        return false;
    }

    /**
     * Ignores null paths and missing files; the result of delete is not checked.
     */
    public final void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void setData(List<GroupInfo> groups, List<List<MediaItem>> children) {
        this.groups = groups;
        this.children = children;
    }

    public final void initViews(View view) {
        dontCareTip = (TextView) view.findViewById(R.id.dont_care_tip);
        if (scanType == 3) {
            // The red span covers only the tip1 part of the joined text, for example a
            // 10-character tip1 colours characters 0 to 9.
            if (getContext() == null || !AppPrefs.isTipDismissed(getContext())) {
                dontCareTip.setVisibility(View.VISIBLE);
                String text1 = getContext().getString(R.string.dont_care_tip1);
                String text2 = text1 + getContext().getString(R.string.dont_care_tip2);
                SpannableString spanText = new SpannableString(text2);
                spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, text1.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                dontCareTip.setText(spanText);
            } else {
                dontCareTip.setVisibility(View.GONE);
            }
        } else {
            dontCareTip.setVisibility(View.GONE);
        }
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.scan_select_list);
        LayoutInflater adFooter = LayoutInflater.from(view.getContext());
        View view1 = adFooter.inflate(R.layout.list_footer_view, null);
        // The footer is added as non-selectable before setAdapter, which older ListView versions
        // require.
        listView.addFooterView(view1, null, false);
        adapter = new ItemAdapter(parent, listView);
        adapter.setData(groups, children);
        listView.setAdapter(adapter);
        // The pinned header reuses the group row layout.
        listView.setHeaderView((ViewGroup) getLayoutInflater().inflate(R.layout.scan_group_item,
                listView, false));
        listView.setOnChildClickListener(new SelectChildClickListener(this));

        // Groups start expanded for every scan type except 3 and 6, which open collapsed.
        if (scanType != 3 &&
            scanType != 6) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends ScanAdapter {
        public ItemAdapter(ScanFragment fragment, ExpandableListView expandableListView) {
            super(fragment, expandableListView);
        }

        @Override
        public void bindFileCheck(FileRowHolder holder, MediaItem child) {
            // A row shows pause only when its item is the very object in playingItem.
            holder.icon.setImageResource(child == playingItem ?
                    R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black);
        }

        @Override
        public void bindFileTime(FileRowHolder holder, MediaItem child) {
            // Only scanType 5 rows of child type 4 change; e.g. a display name "Foo" gives "Foo "
            // followed by the formatted time, and a null name falls back to the default.
            if (scanType != 5 ||
                child.type != 4) {
                super.bindFileTime(holder, child);
                return;
            }
            String name = AppPrefs.getDisplayName(SelectListFragment.this.getContext(), child.path);
            if (name != null) {
                String prefix = name + " ";
                holder.time.setText(prefix + dateFormat.format(child.time));
            } else {
                super.bindFileTime(holder, child);
            }
        }

        @Override
        public void bindFileIcon(FileRowHolder holder, MediaItem child) {
            if (scanType != 5 || child.type != 4) {
                super.bindFileIcon(holder, child);
                return;
            }
            // Rows of scanType 5 and child type 4 use the icon from AppPrefs, or ic_file when it
            // returns null.
            if (AppPrefs.getFileIcon(SelectListFragment.this.getContext(), child.path) != null) {
                holder.icon.setImageDrawable(AppPrefs.getFileIcon(SelectListFragment.this.getContext(), child.path));
            } else {
                holder.icon.setImageResource(R.drawable.ic_file);
            }
        }

        @Override
        public void hideGroupSize(GroupHolder holder, GroupInfo group) {
            // Types 3 and 6 show each group's total size with spaces removed; other types use the
            // base behaviour.
            if (scanType == 3 ||
                scanType == 6) {
                holder.groupSize.setVisibility(View.VISIBLE);
                String size = StorageUtil.formatSize(group.size).replace(" ", "");
                holder.groupSize.setText(size);
            } else {
                super.hideGroupSize(holder, group);
            }
        }
    }
}
