/*
 * Entity for a short-video cleaning-path row holding an app name, a path and a type;
 * ShortVideoCleanPathQuery.queryByName matches on the name column.
 */
package app.cache.db;

/**
 * 短视频清理的目录
 */
public class ShortVideoCleanPath {
    public Long id;
    /**
     * 软件名
     */
    public String name;
    /**
     * 路径
     */
    public String path;
    /**
     * 该条路径的类型
     */
    public int type;
    public ShortVideoCleanPath(Long id, String name, String path, int type) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
    }
    public ShortVideoCleanPath() {
    }
    public String getPath() {
        return path;
    }
    public int getType() {
        return type;
    }
}
