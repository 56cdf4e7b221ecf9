package app.image.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import app.clean.model.ScanCategory.MediaItem;
import app.util.AppPrefs;

import com.galbenex.fragment.WeChatDetailSelectFragment;
import com.ketian.android.silkv3.jni.JNI;

import java.io.File;
import java.util.regex.Matcher;

/**
 * Handles taps in the WeChat detail list. Voice items are played inside the fragment; every other
 * item is handed to the system file opener.
 */
public class WeChatDetailClickListener implements ExpandableListView.OnChildClickListener {

    public final WeChatDetailSelectFragment fragment;

    public WeChatDetailClickListener(WeChatDetailSelectFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Callback method to be invoked when a child in this expandable list has
     * been clicked.
     *
     * @param parent        The ExpandableListConnector where the click happened
     * @param v             The view within the expandable list/ListView that was clicked
     * @param groupPosition The group position that contains the child that
     *                      was clicked
     * @param childPosition The child position within the group
     * @param id            The row id of the child that was clicked
     * @return True if the click was handled
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MediaItem item = (MediaItem) WeChatDetailSelectFragment.getAdapter(fragment).getChild(groupPosition, childPosition);
        // Only scan type 0 with item type 3 or 7, or scan type 9 with item type 2, is playable
        // here. Every other combination goes to the open-file branch.
        if (((WeChatDetailSelectFragment.getScanType(fragment) == 0) && (item.type == 3 || (item.type == 7))) || (WeChatDetailSelectFragment.getScanType(fragment) == 9 && item.type == 2)) {
            // With no context, the tap is consumed without playing anything or refreshing the
            // list.
            if (fragment.getContext() == null) {
                return true;
            }
            // Tapping the item that is already playing stops it.
            if (item == WeChatDetailSelectFragment.getPlayingItem(fragment)) {
                WeChatDetailSelectFragment.stopPlaybackOf(fragment);
            }
            else {
                File file = new File(item.path);
                String displayName = file.getName();
                Matcher matcher = null;
                // 文件名匹配成功的语音文件需要先转换再播放
                if (WeChatDetailSelectFragment.getScanType(fragment) == 0) {
                    matcher = WeChatDetailSelectFragment.getAmrPattern().matcher(displayName);
                } else if (WeChatDetailSelectFragment.getScanType(fragment) == 9) {
                    matcher = WeChatDetailSelectFragment.getSlkPattern().matcher(displayName);
                }

                // If the scan type has no pattern, matcher stays null and the file plays directly
                // without a temp copy.
                if (matcher != null && matcher.find()) {
                    // 获取生成的临时文件路径，如果没有正常生成则停止播放
                    String tempFile = AppPrefs.getMp3Path(fragment.getContext(), file.getName());
                    // A null path still consumes the tap, but leaves the playing item and the list
                    // unchanged.
                    if (tempFile == null) {
                        return true;
                    }

                    // An existing converted file is reused, so each voice file is converted only
                    // once. Both generated paths are added to the fragment's lists.
                    if (!new File(tempFile).exists()) {
                        String pcmPath = AppPrefs.getTempPath(fragment.getContext(), file.getName());
                        JNI.convert(item.path, tempFile, pcmPath);
                        WeChatDetailSelectFragment.getTempPaths(fragment).add(tempFile);
                        WeChatDetailSelectFragment.getTempFilePaths(fragment).add(pcmPath);
                    }

                    WeChatDetailSelectFragment.setUseTempCopy(fragment, true);
                }
                else {
                    WeChatDetailSelectFragment.setUseTempCopy(fragment, false);
                }

                WeChatDetailSelectFragment.setPlayingItem(fragment, item);
                WeChatDetailSelectFragment.startPlaybackOf(fragment);
            }
            // Redraws the rows so the shown play state matches the current playing item.
            WeChatDetailSelectFragment.getAdapter(fragment).notifyDataSetChanged();
        }
        else {
            AppPrefs.openFile(fragment.getContext(), new File(item.path));
            // Returns false so the list treats the click as unhandled, even though the file was
            // opened.
            return false;
        }
        return true;
    }
}
