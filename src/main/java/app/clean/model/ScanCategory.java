/*
 * Holds one category of scan results and keeps a running total for each list as items are added.
 * Subclasses hook into every add through addByType, which runs after the list and the total are
 * updated. Totals only ever grow; nothing here removes items or subtracts sizes.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One scan result category (an app, a package or a function): its items, split into the ones
 * found selected and the ones found unselected, and the total size of each list.
 */
public class ScanCategory {
    public String packageName;
    public String name;
    public String title;
    public Drawable icon;
    public long primarySize;
    public long secondarySize;
    public List<MediaItem> selectedItems = new ArrayList<>();
    public List<MediaItem> unselectedItems = new ArrayList<>();

    public ScanCategory(String packageName, String name, Drawable icon) {
        this(packageName, name, icon, 0L, 0L);
    }

    public ScanCategory(String packageName, String name, Drawable icon, long primarySize, long secondarySize) {
        this.packageName = packageName;
        this.name = name;
        // The title starts equal to the name. A later setName does not change it, so the two can
        // differ.
        this.title = name;
        this.icon = icon;
        this.primarySize = primarySize;
        this.secondarySize = secondarySize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void addSelectedItem(MediaItem item) {
        // For example, adding selected items of 100 and 50 bytes makes primarySize 150. Toggling
        // an item's checked flag later leaves this total unchanged.
        selectedItems.add(item);
        primarySize += item.size;
        // Called last, so an override sees the item already in selectedItems and already counted.
        addByType(item);
    }

    public void addUnselectedItem(MediaItem item) {
        unselectedItems.add(item);
        // Follows the same order as addSelectedItem, but counts into secondarySize.
        secondarySize += item.size;
        addByType(item);
    }

    /** Sorts an added item into the list of its kind; only the WeChat and QQ results keep such lists. */
    public void addByType(MediaItem item) {
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public List<MediaItem> getUnselectedItems() {
        return unselectedItems;
    }

    /** Total size of the items found selected. */
    public long getPrimarySize() {
        return primarySize;
    }

    /** Total size of the items found unselected. */
    public long getSecondarySize() {
        return secondarySize;
    }

    /**
     * One found file or folder. checked starts as the scan's selected flag; the lists toggle it
     * and the delete task removes the items left checked.
     */
    public static class MediaItem {
        public String path;
        public long size;
        public long time;
        public boolean checked;
        public int type;
        public String name;

        /**
         * The selected argument is stored as the starting value of checked. Nothing here checks
         * size, type or path.
         */
        public MediaItem(String path, long size, long time, boolean selected, int type, String name) {
            this.path = path;
            this.size = size;
            this.time = time;
            this.checked = selected;
            this.type = type;
            this.name = name;
        }
    }
}
