/*
 * Shows one category of scanned media as an expandable list of groups and their items, reports
 * selected and total sizes to the parent ScanFragment, and plays an item's audio with a
 * MediaPlayer. setData must run before the view is created, because onCreateView builds a
 * DetailAdapter over groupList and childList and onStart walks childList to sum sizes. Playback
 * state lives in playingItem and useTempCopy; outside code sets these through the static accessors
 * and then calls startPlaybackOf, and onCompletion or stopPlayback clears them again. onDestroy
 * releases the player, deletes the recorded temp files, empties the shared lists and asks the
 * sibling WeChatSelectFragment to refresh.
 */
package com.galbenex.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.clean.ui.GroupInfo;
import app.clean.ui.ScanAdapter;
import app.image.listeners.WeChatDetailClickListener;
import app.clean.model.ScanCategory;
import app.util.AppPrefs;

import com.galbenex.R;
import com.galbenex.view.PinnedHeaderExpandableListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The fragment is its own completion, prepared and error listener, so every MediaPlayer it creates
 * reports back to the same playback state.
 */
public class WeChatDetailSelectFragment extends Fragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "DetailSelectFragment";

    /**
     * Parallel to childList: entry i of childList holds the items of group i. Both stay null until
     * setData, and onStart would then throw on the null childList.
     */
    public List<GroupInfo> groupList;
    public List<List<ScanCategory.MediaItem>> childList;
    /**
     * Stays -1 until setData, and -1 matches no title branch in onStart.
     */
    public int category = -1;
    /**
     * Copied from the parent in onCreateView; the adapter reads it to decide which rows get a play
     * icon and which groups are laid out as image rows.
     */
    public int scanType = -1;
    public ScanFragment scanFragment;
    public DetailAdapter adapter;
    public PinnedHeaderExpandableListView listView;

    /**
     * bindFileCheck compares with ==, so the pause icon appears only on this exact object, not on
     * an equal copy.
     */
    public ScanCategory.MediaItem playingItem = null;
    public MediaPlayer mPlayer;
    /**
     * onDestroy deletes every path in this list and the next one, so only disposable copies should
     * be added.
     */
    public ArrayList<String> tempPaths = new ArrayList<>();
    public ArrayList<String> tempFilePaths = new ArrayList<>();
    public boolean useTempCopy = false;

    /**
     * Anchored with $ and case-sensitive, so "a.amr" matches but "a.AMR" and "a.amr.bak" do not.
     */
    public static Pattern amrPattern = Pattern.compile("\\.amr$");
    public static Pattern slkPattern = Pattern.compile("\\.slk$");

    public WeChatDetailSelectFragment() {
        super();
    }

    public static WeChatDetailSelectFragment newInstance() {
        return new WeChatDetailSelectFragment();
    }

    // Static accessors to the fragment's state
    public static DetailAdapter getAdapter(WeChatDetailSelectFragment fragment) {
        return fragment.adapter;
    }

    public static int getScanType(WeChatDetailSelectFragment fragment) {
        return fragment.scanType;
    }

    public static ScanFragment getScanFragment(WeChatDetailSelectFragment fragment) {
        return fragment.scanFragment;
    }

    public static ScanCategory.MediaItem getPlayingItem(WeChatDetailSelectFragment fragment) {
        return fragment.playingItem;
    }

    /**
     * Returns the value it stores, so a caller can assign and test in one expression.
     */
    public static ScanCategory.MediaItem setPlayingItem(WeChatDetailSelectFragment fragment, ScanCategory.MediaItem item) {
        fragment.playingItem = item;
        return item;
    }

    public static boolean setUseTempCopy(WeChatDetailSelectFragment fragment, boolean useTempCopy) {
        fragment.useTempCopy = useTempCopy;
        return useTempCopy;
    }

    public static void stopPlaybackOf(WeChatDetailSelectFragment fragment) {
        fragment.stopPlayback();
    }

    public static void startPlaybackOf(WeChatDetailSelectFragment fragment) {
        fragment.startPlayback();
    }

    public static ArrayList<String> getTempPaths(WeChatDetailSelectFragment fragment) {
        return fragment.tempPaths;
    }

    public static ArrayList<String> getTempFilePaths(WeChatDetailSelectFragment fragment) {
        return fragment.tempFilePaths;
    }

    public static Pattern getAmrPattern() {
        return amrPattern;
    }

    public static Pattern getSlkPattern() {
        return slkPattern;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playingItem != null) {
            playingItem = null;
            useTempCopy = false;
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
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onError");
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_detail_select_list, container, false);
        playingItem = null;
        useTempCopy = false;
        tempPaths = new ArrayList<>();
        tempFilePaths = new ArrayList<>();
        scanFragment = (ScanFragment) getParentFragment();
        if (scanFragment != null) {
            scanType = scanFragment.getScanType();
        }
        setupList(view);
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        long selSize = 0;
        long totalSize = 0;
        for (List<ScanCategory.MediaItem> list : childList) {
            for (ScanCategory.MediaItem item : list) {
                if (item.checked) {
                    selSize += item.size;
                }
                totalSize += item.size;
            }
        }

        scanFragment.setWechatSize(selSize);
        // The category numbering differs between the two scan types, so each type has its own
        // branch; any other scan type or category leaves the title unchanged.
        if (scanFragment.getScanType() == 0) {
            if (category == 1) {
                scanFragment.setTitleAndSize(getString(R.string.function_dont_care_title), totalSize);
            } else if (category == 2) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_img), totalSize);
            } else if (category == 3) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_voice), totalSize);
            } else if (category == 4) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_video), totalSize);
            } else if (category == 5) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_saved_video), totalSize);
            } else if (category == 6) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_saved_img), totalSize);
            } else if (category == 7) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_saved_voice), totalSize);
            } else if (category == 8) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_saved_file), totalSize);
            } else if (category == 9) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_emoji), totalSize);
            }
        } else if (scanFragment.getScanType() == 9) {
            if (category == 0) {
                scanFragment.setTitleAndSize(getString(R.string.function_dont_care_title), totalSize);
            } else if (category == 1) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_img), totalSize);
            } else if (category == 2) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_voice), totalSize);
            } else if (category == 3) {
                scanFragment.setTitleAndSize(getString(R.string.wechat_chat_video), totalSize);
            } else if (category == 4) {
                scanFragment.setTitleAndSize(getString(R.string.qq_chat_file), totalSize);
            }
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The player is released before the temp files are deleted. The lists are cleared in
        // place, and because setData keeps the caller's references, the caller's lists are emptied
        // too.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        for (String path : tempPaths) {
            deleteTempFile(path);
        }
        for (String path : tempFilePaths) {
            deleteTempFile(path);
        }

        tempPaths.clear();
        tempFilePaths.clear();
        playingItem = null;
        useTempCopy = false;

        groupList.clear();
        childList.clear();
        // Runs before scanFragment is set to null, because findSelectFragment needs the parent to
        // reach its child fragments.
        WeChatSelectFragment fragment = findSelectFragment();
        if (fragment != null) {
            fragment.refreshSelectedGroup();
        }
        scanFragment = null;
    }

    /**
     * Returns the first child of the parent's fragment manager that sits in the scan_main_list
     * container and is a WeChatSelectFragment, or null if there is no parent or no match.
     */
    public final WeChatSelectFragment findSelectFragment() {
        if (scanFragment == null) return null;
        List<Fragment> fragments = scanFragment.getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.scan_main_list && fragment instanceof WeChatSelectFragment) {
                return (WeChatSelectFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Does nothing without a playing item or a context. Any earlier player is released first, so
     * only one player exists at a time.
     */
    public final void startPlayback() {
        if (playingItem == null) return;
        Context context = getContext();
        if (context == null) return;

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.reset();
        String tempPath;
        try {
            if (useTempCopy) {
                File file = new File(playingItem.path);
                // The copy is requested by file name only. A null result abandons playback by
                // clearing playingItem.
                tempPath = AppPrefs.copyToCache(context, file.getName());
                if (tempPath == null) {
                    playingItem = null;
                    return;
                }
                mPlayer.setDataSource(tempPath);
            } else {
                mPlayer.setDataSource(playingItem.path);
            }
            // prepare() blocks until the source is ready, which is why start() can follow
            // directly.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException, all playback state is reset so the row shows the play icon again
            // after the next refresh.
            playingItem = null;
            mPlayer.release();
            mPlayer = null;
            useTempCopy = false;
        }
    }

    /**
     * Returns early when no player exists, in which case playingItem and useTempCopy keep their
     * values. It does not refresh the adapter, so the caller must do that.
     */
    public final void stopPlayback() {
        if (mPlayer == null) return;
        mPlayer.release();
        mPlayer = null;
        playingItem = null;
        useTempCopy = false;
    }

    /* 删除临时缓存文件 */
    public final void deleteTempFile(String path) {
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public final void setupList(View view) {
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.wechat_detail_select_list);
        View footer = LayoutInflater.from(view.getContext()).inflate(R.layout.list_footer_view, null);
        // Passing false for isSelectable keeps the footer from reacting to clicks.
        listView.addFooterView(footer, null, false);

        // Needs scanFragment to be set already, which is why onCreateView assigns it before
        // calling setupList.
        adapter = new DetailAdapter(scanFragment, listView);
        adapter.setData(groupList, childList);
        listView.setAdapter(adapter);

        // 设置悬浮头部VIEW
        listView.setHeaderView((ViewGroup) getLayoutInflater().inflate(R.layout.scan_group_item, listView, false));
        //ChildClickListener
        listView.setOnChildClickListener(new WeChatDetailClickListener(this));

        //默认展开所有节点
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the given lists by reference, so later changes made through the adapter or selectAll
     * are visible to the caller.
     */
    public void setData(List<GroupInfo> groups, List<List<ScanCategory.MediaItem>> children, int category) {
        groupList = groups;
        childList = children;
        this.category = category;
    }

    /**
     * Group checkState is set to 2 for all selected and 0 for none. The size is set, not added:
     * with items of 30 and 70 bytes, selecting all reports 100, and clearing reports 0.
     */
    public void selectAll(boolean selectAll) {
        for (GroupInfo group : groupList) {
            group.checkState = selectAll ? 2 : 0;
        }

        long size = 0;
        for (List<ScanCategory.MediaItem> itemList : childList) {
            for (ScanCategory.MediaItem item : itemList) {
                item.checked = selectAll;
                size += item.size;
            }
        }

        scanFragment.setWechatSize(selectAll ? size : 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the fragment's scanType and playingItem directly to decide each
     * row's icon.
     */
    public class DetailAdapter extends ScanAdapter {
        public DetailAdapter(ScanFragment scanFragment, ExpandableListView listView) {
            super(scanFragment, listView);
        }

        @Override
        public void onSizeChanged(long sizeSum) {
            getScanFragment(WeChatDetailSelectFragment.this).addWechatSize(sizeSum);
            this.notifyDataSetChanged();
        }

        @Override
        public boolean isMultiSelect() {
            // Always true, so rows in this list can be checked independently.
            return true;
        }

        @Override
        public void bindGroupTitle(GroupHolder holder, GroupInfo group) {
            holder.headName.setText(group.name);
        }

        @Override
        public void bindFileIcon(FileRowHolder holder, ScanCategory.MediaItem item) {
            if (getScanType(WeChatDetailSelectFragment.this) == 0) {
                if (item.type == 7 || item.type == 3) {
                    bindFileCheck(holder, item);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            } else if (getScanType(WeChatDetailSelectFragment.this) == 9) {
                if (item.type == 2) {
                    bindFileCheck(holder, item);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindFileCheck(FileRowHolder holder, ScanCategory.MediaItem item) {
            // Shows pause on the row of the item now playing and play on all others.
            holder.icon.setImageResource((item == playingItem) ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black);
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Image-row groups use child view type 1 and all other groups use type 0.
            return isImageRowGroup(groupPosition) ? 1 : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // An empty group list or an out-of-range position reports no children instead of
            // throwing.
            if (groups.size() <= 0 || groupPosition < 0 || groupPosition >= groups.size()) return 0;
            // Image-row groups report the row count that AppPrefs.getRowCount derives from the item
            // count, rather than one row per item.
            return isImageRowGroup(groupPosition) ? AppPrefs.getRowCount(children.get(groupPosition).size()) : children.get(groupPosition).size();
        }

        @Override
        public List<ScanCategory.MediaItem> getChildList(int groupPosition) {
            return children.get(groupPosition);
        }

        public final boolean isImageRowGroup(int position) {
            // An out-of-range position is never treated as an image-row group.
            if (position < 0 || position >= groups.size()) return false;

            GroupInfo group = groups.get(position);
            // Which group types count as image rows depends on the scan type; under any other scan
            // type, no group does.
            if (getScanType(WeChatDetailSelectFragment.this) == 0) {
                if (group.type == 2
                        || group.type == 6
                        || group.type == 4
                        || group.type == 5
                        || group.type == 9) {
                    return true;
                }
            } else if (getScanType(WeChatDetailSelectFragment.this) == 9) {
                if (group.type == 1
                        || group.type == 3) {
                    return true;
                }
            }
            return false;
        }
    }
}
