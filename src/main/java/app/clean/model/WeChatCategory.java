/*
 * Specializes ScanCategory with nine kind lists, filled by the overridden addByType on every add
 * after the base list and size are updated. Items go into their kind list whether they were added
 * as selected or unselected, so a kind list mixes both. The base totals are the only sizes kept.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat scan result. Besides the selected and unselected lists, every item is also sorted
 * by its type into the list of its kind: 0 and 1 dont-care files, 2 chat images, 3 chat voice,
 * 4 chat videos, 5 saved videos, 6 saved images, 7 saved voice, 8 saved files, 9 emoji.
 */
public class WeChatCategory extends ScanCategory {
    public List<MediaItem> dontCareFiles = new ArrayList<>();
    public List<MediaItem> chatImageFiles = new ArrayList<>();
    public List<MediaItem> chatVoiceFiles = new ArrayList<>();
    public List<MediaItem> chatVideoFiles = new ArrayList<>();
    public List<MediaItem> savedVideoFiles = new ArrayList<>();
    public List<MediaItem> savedImageFiles = new ArrayList<>();
    public List<MediaItem> savedVoiceFiles = new ArrayList<>();
    public List<MediaItem> savedFileFiles = new ArrayList<>();
    public List<MediaItem> emojiFiles = new ArrayList<>();

    public WeChatCategory(String packageName, String name, Drawable icon) {
        super(packageName, name, icon);
    }

    @Override
    public void addByType(MediaItem item) {
        switch (item.type) {
            case 0:
            // Types 0 and 1 fall through to the same list, so dontCareFiles gathers both. The
            // item's own type field still tells which one it is.
            case 1:
                dontCareFiles.add(item);
                break;
            case 2:
                chatImageFiles.add(item);
                break;
            case 3:
                chatVoiceFiles.add(item);
                break;
            case 4:
                chatVideoFiles.add(item);
                break;
            case 5:
                savedVideoFiles.add(item);
                break;
            case 6:
                savedImageFiles.add(item);
                break;
            case 7:
                savedVoiceFiles.add(item);
                break;
            case 8:
                savedFileFiles.add(item);
                break;
            case 9:
                emojiFiles.add(item);
                break;
            // Any other type, negative ones included, stays only in the selected or unselected
            // list.
            default:
                break;
        }
    }

    /**
     * All getters hand out the live lists rather than copies. A caller that removes items changes
     * this result too, while the base totals stay as they were.
     */
    public List<MediaItem> getDontCareFiles() {
        return dontCareFiles;
    }

    public List<MediaItem> getChatImageFiles() {
        return chatImageFiles;
    }

    public List<MediaItem> getChatVoiceFiles() {
        return chatVoiceFiles;
    }

    public List<MediaItem> getChatVideoFiles() {
        return chatVideoFiles;
    }

    public List<MediaItem> getSavedVideoFiles() {
        return savedVideoFiles;
    }

    public List<MediaItem> getSavedImageFiles() {
        return savedImageFiles;
    }

    public List<MediaItem> getSavedVoiceFiles() {
        return savedVoiceFiles;
    }

    public List<MediaItem> getSavedFileFiles() {
        return savedFileFiles;
    }

    public List<MediaItem> getEmojiFiles() {
        return emojiFiles;
    }
}
