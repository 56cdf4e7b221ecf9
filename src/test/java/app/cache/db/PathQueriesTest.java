/*
 * Checks the bundled clean-path data through five query helpers, one per entity type, each given
 * the application from Robolectric. Every assertion compares a whole list, so it pins the exact
 * rows, their order and their fields, and adding, removing or reordering a row in the data makes
 * it fail.
 */
package app.cache.db;

import static org.junit.Assert.assertEquals;

import com.galbenex.GalbeNexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The clean-path queries read the rows of their type or package from the bundled raw/images. */
@RunWith(RobolectricTestRunner.class)
public class PathQueriesTest {

    @Test
    public void eachQueryReturnsTheRowsOfItsTypeOrPackage() {
        GalbeNexApplication app = (GalbeNexApplication) RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        // Each row is flattened to its path and type separated by a space, so one string
        // comparison covers both fields.
        for (WeChatCleanPath p : WeChatCleanPathQuery.queryByType(app, 6)) {
            paths.add(p.getPath() + " " + p.getType());
        }
        assertEquals(Arrays.asList("Tencent/MicroMsg/WeiXin/*.jpg 6", "Tencent/MicroMsg/WeiXin/#.png 6"), paths);

        paths.clear();
        for (QQCleanPath p : QQCleanPathQuery.queryByType(app, 1)) {
            paths.add(p.getPath() + " " + p.getType());
        }
        assertEquals(Arrays.asList("Tencent/MobileQQ/chatpic/chatimg 1", "Tencent/QQ_Images 1"), paths);

        paths.clear();
        // AppCleanPath rows also carry a file type, which is appended as a third field.
        for (AppCleanPath p : AppCleanPathLoader.loadByPackage(app, "com.tencent.mobileqq")) {
            paths.add(p.getPath() + " " + p.getType() + " " + p.getFileType());
        }
        assertEquals(Arrays.asList("Tencent/MobileQQ/chatpic/chatimg 0 1", "Tencent/MobileQQ/********/ptt 0 2",
                "Tencent/MobileQQ/shortvideo 0 3", "Tencent/MobileQQ/diskcache 1 4", "Tencent/MobileQQ/*.tmp 1 4",
                "Tencent/msflogs 2 4"), paths);

        paths.clear();
        for (ShortVideoCleanPath p : ShortVideoCleanPathQuery.queryByName(app, "com.smile.gifmaker")) {
            paths.add(p.getPath() + " " + p.getType());
        }
        assertEquals(Arrays.asList("Android/data/com.smile.gifmaker/cache 1",
                "Android/data/com.smile.gifmaker/files/#.mp4 1", "Android/data/com.smile.gifmaker/files/download 0"), paths);

        paths.clear();
        // Here the app name is compared instead of a type.
        for (UnstalledRubbishPath p : UnstalledRubbishQuery.queryByPackage(app, "com.UCMobile")) {
            paths.add(p.getAppName() + " " + p.getPath());
        }
        assertEquals(Arrays.asList("UC浏览器 UCDownloads/cache", "UC浏览器 UCDownloads/*.apk"), paths);
        // Counts every row in the table, not only those of one package.
        assertEquals(7, UnstalledRubbishQuery.queryAll(app).size());
    }
}
