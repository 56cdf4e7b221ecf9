/*
 * Context wrapper that routes database opening to a file rebuilt from the raw resource
 * R.raw.images. Each getDatabasePath call deletes the file at the base context's database path for
 * that name, creates it empty and copies the resource into it. The database therefore starts from
 * the packaged contents on every call. Both openOrCreateDatabase overrides open whatever file
 * getDatabasePath returns.
 */
package app.cache.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.util.StorageUtil;

import com.galbenex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CleanContextWrapper extends ContextWrapper {
    /**
     * Base context used for resource, cache-dir and database-path lookups, so those calls go to
     * the wrapped context and not back into this class's getDatabasePath override.
     */
    public Context appContext;

    public CleanContextWrapper(Context base) {
        super(base);
        appContext = base;
    }

    public final void copyRawDatabase(String path) {
        InputStream inputStream = appContext.getResources().openRawResource(R.raw.images);
        try {
            FileOutputStream out = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the loop also stops on a 0-byte read; a
            // 2,500-byte resource is written as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public File getDatabasePath(String name) {
        String originalDbPath = appContext.getDatabasePath(name).getAbsolutePath();
        // 确保数据库目录存在
        String destDbDir = StorageUtil.getParentPath(appContext.getCacheDir().getAbsolutePath(), "cache") + "databases";
        // The directory path comes from StorageUtil.getParentPath on the cache directory plus
        // "databases"; mkdir creates only the last level.
        File destDir = new File(destDbDir);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        File cleanDb = new File(originalDbPath);
        // The existing file is removed first, so rows written through an earlier open do not
        // survive the next call.
        if (cleanDb.exists()) {
            cleanDb.delete();
        }
        if (!cleanDb.exists()) {
            // 复制原始数据库到新的文件路径
            try {
                cleanDb.createNewFile();
                copyRawDatabase(originalDbPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cleanDb;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is not passed on; the file comes from the override above, which recopies the
        // resource before opening.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);    //<-路径就是由上面的getDatabasePath（）所提供
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Neither mode nor errorHandler is used, so this behaves the same as the three-argument
        // overload.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory); //<-同上
    }
}
