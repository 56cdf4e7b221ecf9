/*
 * Entity for a useless-APK row with a nullable key, app name and path; it has no getters, so
 * callers read its public fields.
 */
package app.cache.db;

public class UselessApkPath {
    public Long id;
    /**
     * 软件名
     */
    public String name;
    /**
     * 路径
     */
    public String path;

    public UselessApkPath(Long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }
    public UselessApkPath() {
    }
}
