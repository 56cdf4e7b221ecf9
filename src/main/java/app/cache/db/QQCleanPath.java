/*
 * Entity for one QQ cleaning-path row: a nullable Long key, a directory path and an int type,
 * which is the column that QQCleanPathQuery.queryByType filters on.
 */
package app.cache.db;

/**
 * QQ清理的目录
 */
public class QQCleanPath{
    public Long id;
    /**
     * 路径
     */
    public String path;
    /**
     * 类型，保存该清理路径的哪类文件
     */
    public int type;
    public QQCleanPath(Long id, String path, int type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }
    public QQCleanPath() {
    }
    public String getPath() {
        return path;
    }
    public int getType() {
        return type;
    }
}
