/*
 * Entity for a leftover file or directory of an app, carrying the app name, path, package name and
 * label. getAppName returns the name field. UnstalledRubbishQuery.queryByPackage filters on
 * packageName, not name.
 */
package app.cache.db;

public class UnstalledRubbishPath {
    public Long id;
    /**
     * 残留应用的名字
     */
    public String name;
    /**
     * 残留应用的路径
     */
    public String path;
    /**
     * 残留应用的包名
     */
    public String packageName;
    /**
     * 该残留应用的目录或文件的标签
     */
    public String label;
    public UnstalledRubbishPath(Long id, String name, String path,
            String packageName, String label) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.packageName = packageName;
        this.label = label;
    }
    public UnstalledRubbishPath() {
    }
    public String getPath() {
        return path;
    }
    public String getLabel() {
        return label;
    }
    public String getPackageName() {
        return packageName;
    }
    public String getAppName() {
        return name;
    }
}
