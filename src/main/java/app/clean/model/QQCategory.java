/*
 * Specializes ScanCategory by overriding addByType, which the base add methods call after updating
 * their own list and size, so each item also lands in one of five kind lists. Items are filed by
 * type whether they were added as selected or unselected, so a kind list mixes both. Only the base
 * class keeps sizes.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ scan result. Besides the selected and unselected lists, every item is also sorted by
 * its type into the list of its kind: 0 dont-care files, 1 chat images, 2 chat voice, 3 chat
 * videos, 4 chat files.
 */
public class QQCategory extends ScanCategory {
    public List<MediaItem> dontCareFiles = new ArrayList<>();
    public List<MediaItem> chatImageFiles = new ArrayList<>();
    public List<MediaItem> chatVoiceFiles = new ArrayList<>();
    public List<MediaItem> chatVideoFiles = new ArrayList<>();
    public List<MediaItem> chatFileFiles = new ArrayList<>();

    public QQCategory(String packageName, String name, Drawable icon) {
        super(packageName, name, icon);
    }

    @Override
    public void addByType(MediaItem item) {
        // A type outside 0 to 4 stays only in the selected or unselected list and goes into no
        // kind list.
        switch (item.type) {
            case 0:
                dontCareFiles.add(item);
                break;
            case 1:
                chatImageFiles.add(item);
                break;
            case 2:
                chatVoiceFiles.add(item);
                break;
            case 3:
                chatVideoFiles.add(item);
                break;
            case 4:
                chatFileFiles.add(item);
                break;
            default:
                break;
        }
    }

    /**
     * These getters return the live lists rather than copies, so a caller's changes show up here,
     * while the base totals stay as they were.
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

    public List<MediaItem> getChatFileFiles() {
        return chatFileFiles;
    }
}
