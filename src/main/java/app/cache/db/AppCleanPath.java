package app.cache.db;

/**
 * One row of the app cleaning-path table. The id is a Long, so it can be null. Its name field,
 * which holds the package name, is the column that AppCleanPathLoader.loadByPackage filters on.
 */
public class AppCleanPath {
    public Long id;
    /**
     * 应用名
     */
    public String name;
    /**
     * 路径
     */
    public String path;
    /**
     * 标签
     */
    public String label;
    /**
     * 类型
     */
    public int type;
    /**
     * 分类
     */
    public String category;
    /**
     * 标志
     */
    public int flags;
    public AppCleanPath(Long id, String name, String path, String label, int type,
            String category, int flags) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.label = label;
        this.type = type;
        this.category = category;
        this.flags = flags;
    }
    public AppCleanPath() {
    }
    public int getFlags() {
        return flags;
    }
    public String getCategory() {
        return category;
    }
    public int getType() {
        return type;
    }
    public String getPath() {
        return path;
    }
    /**
     * The flags column holds the file type that scanPathSpec falls back to (1 image, 2 audio,
     * 3 video, 4 other).
     */
    public int getFileType() {
        return flags;
    }
}
