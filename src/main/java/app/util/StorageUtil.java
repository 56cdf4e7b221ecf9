/*
 * Helpers for cleaning files on external storage. They hold suffix patterns that recognise media
 * files, a size formatter with decimal units and recursive deletion that also prunes directories
 * left empty. They also give path prefix lookups and classifyFileType, whose type numbers depend
 * on the clean type. deleteRecursively relies on deleteEmptyDirs to remove parent directories as
 * they empty.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 存储工具类
 */
public class StorageUtil {

    /** 声音文件尾缀过滤的正则表达式。 */
    public static Pattern audioPattern = Pattern
            .compile("\\.mp3$|\\.amr$|\\.ogg$|\\.wma$|\\.wav$|\\.aac$|\\.flac$");

    /**
     * A wider audio set that classifyFileType applies for clean type 16.
     */
    public static Pattern audioExtendedPattern = Pattern
            .compile("\\.mp3$|\\.wav$|\\.amr$|\\.ogg$|\\.wma$|\\.aac$|\\.flac$|\\.ape$|\\.midi$|\\.ra$|\\.cda$");

    /** 图片文件尾缀过滤的正则表达式。 */
    public static Pattern imagePattern = Pattern
            .compile("\\.jpg$|\\.bmp$|\\.jpeg$|\\.png$");

    public static Pattern imageExtendedPattern = Pattern
            .compile("\\.jpg$|\\.bmp$|\\.jpeg$|\\.png$|\\.cnt$");

    /** 视频文件尾缀过滤的正则表达式。 */
    public static Pattern videoPattern = Pattern
            .compile("\\.mp4$|\\.avi$|\\.mov$|\\.mkv$");

    public static Pattern videoExtendedPattern = Pattern
            .compile("\\.mp4$|\\.avi$|\\.mkv$|\\.mov$|\\.rmvb$|\\.rm$|\\.flv$|\\.3gp$|\\.asf$|\\.mpeg$|\\.wmv$|\\.f4v$|\\.vob$");

    /** 隐藏文件正则表达式（这里是.nomedia） */
    public static Pattern nomediaPattern = Pattern
            .compile(".nomedia");

    /**
     * Uses powers of 1000, not 1024; values above 100 drop the decimal. Examples: 1500000 gives
     * 1.5 MB, 250000000 gives 250 MB and 999 gives 999 B. String.format uses the default locale,
     * so the decimal separator may be a comma.
     */
    public static String formatSize(long size) {
        String resultSize;
        float floatSize;
        if (size >= 1000 * 1000 * 1000) {
            floatSize = (float) size / (1000 * 1000 * 1000);
            resultSize = String.format("%.1f GB", floatSize);
        } else if (size >= 1000 * 1000) {
            floatSize = (float) size / (1000 * 1000);
            resultSize = String.format(floatSize > 100 ? "%.0f MB" : "%.1f MB",
                    floatSize);
        } else if (size >= 1000) {
            floatSize = (float) size / 1000;
            resultSize = String.format(floatSize > 100 ? "%.0f KB" : "%.1f KB",
                    floatSize);
        } else {
            resultSize = String.format("%d B", size);
        }
        return resultSize;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteEmptyDirs(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if (children == null || children.length == 0) {
                file.delete();
                deleteEmptyDirs(file.getParentFile());
            }
        }
    }

    public static long getUsableSpace() {
        File path = Environment.getExternalStorageDirectory();
        return path.getUsableSpace();
    }

    public static String getExternalStoragePrefix(Context context) {
        String prefixStr;
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the storage root
        // is used instead.
        if (cacheDir == null) {
            String externalRootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            if (!externalRootPath.endsWith("/")) {
                externalRootPath = externalRootPath + "/";
                File file = new File(externalRootPath + context.getPackageName()
                        + "/cache/");
                if (!file.exists()) {
                    file.mkdir();
                }
            }
            prefixStr = externalRootPath;
            Log.d("StorageUtil", "getExternalStoragePrefix path = "
                    + externalRootPath);
        } else {
            String cachePath = cacheDir.getAbsolutePath();
            // The prefix is everything before Android/data in the cache path; for example,
            // /storage/emulated/0/Android/data/pkg/cache gives /storage/emulated/0/. The result is
            // null when that segment is absent or at position 0.
            int index = cachePath.indexOf("Android/data");
            prefixStr = null;
            if (index > 0 && index < cachePath.length()) {
                prefixStr = cachePath.substring(0, index);
            }
            Log.d("StorageUtil", "getExternalStoragePrefix prefixStr = "
                    + prefixStr);
        }
        return prefixStr;
    }

    public static long getTotalStorageSpace() {
        File path = Environment.getExternalStorageDirectory();
        return path.getTotalSpace();
    }

    public static boolean isWeChatMediaPath(String path) {
        // Pattern.matches needs the whole path to match, so only paths ending exactly in image2 or
        // voice2 under MicroMsg qualify; files inside those folders do not.
        String pattern = ".+tencent/MicroMsg/.+/image2|.+Tencent/MicroMsg/.+/image2|"
                + ".+tencent/MicroMsg/.+/voice2|.+Tencent/MicroMsg/.+/voice2";
        return Pattern.matches(pattern, path);
    }

    // 根据文件后缀及清理类型重新判定文件类型，未匹配时保持原类型
    public static int classifyFileType(String name, int oldType, int cleanType) {
        // Result numbers differ by branch: clean type 16 and the last branch give audio 2, image 1
        // and video 3, while type 0 gives 3, 2 and 4. Types 0 and 9 skip the change when oldType
        // is already one of the listed values. Example: under type 0, an .mp3 with oldType 7 stays
        // 7, but one with oldType 1 becomes 3.
        int newType = oldType;
        if (cleanType == 16) {
            if (audioExtendedPattern.matcher(name).find()) {
                newType = 2;
            } else if (imageExtendedPattern.matcher(name).find()) {
                newType = 1;
            } else if (videoExtendedPattern.matcher(name).find()) {
                newType = 3;
            }
        } else if (cleanType == 0) {
            if (audioPattern.matcher(name).find() && oldType != 3 && oldType != 7) {
                newType = 3;
            } else if (imagePattern.matcher(name).find() && oldType != 2 && oldType != 6) {
                newType = 2;
            } else if (videoPattern.matcher(name).find() && oldType != 4 && oldType != 5) {
                newType = 4;
            }
        } else if (cleanType == 9) {
            if (audioPattern.matcher(name).find() && oldType != 2) {
                newType = 2;
            } else if (imagePattern.matcher(name).find() && oldType != 1) {
                newType = 1;
            } else if (videoPattern.matcher(name).find() && oldType != 3) {
                newType = 3;
            }
        } else {
            if (audioPattern.matcher(name).find()) {
                newType = 2;
            } else if (imagePattern.matcher(name).find()) {
                newType = 1;
            } else if (videoPattern.matcher(name).find()) {
                newType = 3;
            } else if (nomediaPattern.matcher(name).find()){
                newType = 4;
            }
        }
        return newType;
    }

    public static String getParentPath(String totalPath, String lastSegment) {
        // Uses the first occurrence of lastSegment. Example: /a/b/c with b/c gives /a/. A segment
        // that is not found or that starts the path gives null.
        int segIndex = totalPath.indexOf(lastSegment);
        String parentPath;
        if (segIndex > 0 && segIndex < totalPath.length()) {
            parentPath = totalPath.substring(0, segIndex);
        } else {
            parentPath = null;
        }
        Log.d("StorageUtil", "getParentPath = " + parentPath
                + " totalPath = " + totalPath + " lastSegment ="
                + lastSegment);
        return parentPath;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if (children == null || children.length == 0) {
                // The parent is taken before deletion so that upward pruning starts from it.
                File parentFile = file.getParentFile();
                boolean ret = file.delete();
                deleteEmptyDirs(parentFile);
                return ret;
            }
            // Children are listed once up front, and the first failed deletion returns false and
            // leaves the rest in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Once every child is gone, deleteEmptyDirs has removed this directory too.
            return !file.exists();
        } else if (file != null && !file.isDirectory()) {
            File parent = file.getParentFile();
            boolean ret = file.delete();
            deleteEmptyDirs(parent);
            return ret;
        }
        return false;
    }

    public static String getCleanFolderName() {
        return "clean";
    }
}
