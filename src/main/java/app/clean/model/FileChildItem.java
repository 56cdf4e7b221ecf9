/*
 * Adds a check flag and three byte counts to ScanCategory for one app row. The list's click
 * handler adds the code, data and cache sizes together to get the row's total.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app manager list: package name, label and icon (from ScanCategory),
 * its check state, and its code, data and cache sizes.
 */
public class FileChildItem extends ScanCategory {
    /**
     * Starts false, so a new row is unchecked.
     */
    public boolean checked;
    public long codeSize;
    public long dataSize;
    public long cacheSize;

    public FileChildItem(String packageName, String name, Drawable icon) {
        super(packageName, name, icon);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /** StorageStats' app bytes: the code size. */
    public void setAppBytes(long appBytes) {
        // Writes the same field as setCodeSize, so the later of the two calls wins. setDataBytes
        // and setCacheBytes likewise write dataSize and cacheSize.
        this.codeSize = appBytes;
    }

    public void setDataBytes(long dataBytes) {
        this.dataSize = dataBytes;
    }

    public void setCacheBytes(long cacheBytes) {
        this.cacheSize = cacheBytes;
    }
}
