/*
 * Entity for one WeChat cleaning-path row: a nullable Long key, a directory path and an int type,
 * which is the column that WeChatCleanPathQuery.queryByType filters on.
 */
package app.cache.db;

/**
 * 微信清理的目录
 */
public class WeChatCleanPath {
    public Long id;
    /**
     * 路径
     */
    public String path;
    /**
     * 类型，保存该清理路径的哪类文件
     */
    public int type;
    public WeChatCleanPath(Long id, String path, int type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }
    public WeChatCleanPath() {
    }
    public String getPath() {
        return path;
    }
    public int getType() {
        return type;
    }
}
