package app.clean.ui;

/**
 * One group header: name, path, combined check state, size and media type.
 */
public class GroupInfo {
    public String name;
    public String path;
    // 0 = none checked, 1 = partially checked, 2 = all checked
    public int checkState;
    public long size;
    // 1 = image, 2 = audio, 3 = video, anything else = document
    public int type;
}
