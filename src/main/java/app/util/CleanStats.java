/*
 * Keeps today's cleaning totals as one JSON object, stored as a string in SharedPreferences. Each
 * update reads the object through loadStats, adds the new amount and writes the whole string back
 * with saveStats. loadStats swaps in a zeroed object when the stored one is missing, unparseable
 * or dated another day. cleanKey maps a numeric clean type to the field that receives the amount.
 * Size types also raise total_clean_size, while count types 1 and 2 do not.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

//当天清理统计，按日期保存在SharedPreferences中
public class CleanStats {

    /**
     * The yyyy/MM/dd pattern gives day granularity: a stored date equals today's formatted date
     * only within the same calendar day in the device's default time zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    // 类型1、2记录的是空文件/空文件夹的个数，其余类型记录的是清理大小
    public static void addCleanSize(Context context, long cleanSize, int cleanType) {
        if (cleanType == 1 || cleanType == 2) {
            // Counts go through addCleanCount, so they never add to total_clean_size.
            addCleanCount(context, (int) cleanSize, cleanKey(cleanType));
        } else {
            addCleanSizeByKey(context, cleanSize, cleanKey(cleanType));
        }
    }

    /**
     * Adds cleanSize to both the grand total and the given field. Example: with a total of 500 and
     * a field of 200, adding 100 stores 600 and 300. If either key is missing, getLong throws
     * before any put, so nothing is saved.
     */
    public static void addCleanSizeByKey(Context context, long cleanSize, String key) {
        JSONObject object = loadStats(context);
        long totalCleanSize, totalSubCleanSize;
        try {
            totalCleanSize = object.getLong("total_clean_size");
            totalSubCleanSize = object.getLong(key);
            object.put("total_clean_size", totalCleanSize + cleanSize);
            object.put(key, totalSubCleanSize + cleanSize);
            saveStats(context, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes one integer field only; a missing key throws before the write, leaving the stored
     * stats unchanged.
     */
    public static void addCleanCount(Context context, int cleanCount, String key) {
        JSONObject object = loadStats(context);
        int totalCount;
        try {
            totalCount = object.getInt(key);
            object.put(key, totalCount + cleanCount);
            saveStats(context, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds every key cleanKey can return, so getLong and getInt find their fields on a fresh day.
     * Counts start as int and sizes as long.
     */
    public static JSONObject createEmptyStats() {
        JSONObject object = new JSONObject();
        try {
            object.put("date", formatDate(System.currentTimeMillis()));
            object.put("total_clean_size", 0L);
            object.put("total_dont_care_clean_size", 0L);
            object.put("total_uninstall_rubbish_clean_size", 0L);
            object.put("total_useless_apk_clean_size", 0L);
            object.put("total_be_care_clean_size", 0L);
            object.put("total_empty_file_clean_num", 0);
            object.put("total_empty_folder_clean_num", 0);
            object.put("total_large_file_clean_size", 0L);
            object.put("total_app_manage_clean_size", 0L);
            object.put("total_doc_clean_size", 0L);
            object.put("total_zip_clean_size", 0L);
            object.put("total_video_clean_size", 0L);
            object.put("total_img_clean_size", 0L);
            object.put("total_dup_clean_size", 0L);
            object.put("total_audio_clean_size", 0L);
            object.put("total_qq_clean_size", 0L);
            object.put("total_wechat_clean_size", 0L);
            object.put("total_short_video_clean_size", 0L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String formatDate(long date) {
        return dateFormat.format(date);
    }

    public static JSONObject loadStats(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("monster_info",
                Context.MODE_PRIVATE);
        String cleanStats = sharedPreferences.getString("clean_size_object", "");
        JSONObject jsonObject = null;
        String dateStr = null;
        boolean resetStats = false;
        try {
            jsonObject = new JSONObject(cleanStats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An unparseable or absent stored string leaves jsonObject null, which leads to a fresh
        // record.
        if (jsonObject == null) {
            resetStats = true;
        } else {
            try {
                dateStr = jsonObject.getString("date");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing date leaves dateStr null, which never equals today's string. Old records
            // are discarded rather than merged, so the first update of a new day starts from zero.
            if (!formatDate(System.currentTimeMillis()).equals(dateStr)) {
                resetStats = true;
            }
        }
        if (resetStats) {
            jsonObject = createEmptyStats();
        }
        return jsonObject;
    }

    public static void saveStats(Context context, String stats) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("monster_info",
                Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next loadStats in this process sees the new value.
        sharedPreferences.edit().putString("clean_size_object", stats).apply();
    }

    /**
     * Unknown types, including 11, map to total_clean_size. addCleanSizeByKey then reads the same
     * total T twice and writes T plus size twice, so the total grows only once.
     */
    public static String cleanKey(int cleanType) {
        String key;
        switch (cleanType) {
            case 0:
                key = "total_wechat_clean_size";
                break;
            case 1:
                key = "total_empty_file_clean_num";
                break;
            case 2:
                key = "total_empty_folder_clean_num";
                break;
            case 3:
                key = "total_dont_care_clean_size";
                break;
            case 4:
                key = "total_uninstall_rubbish_clean_size";
                break;
            case 5:
                key = "total_useless_apk_clean_size";
                break;
            case 6:
                key = "total_be_care_clean_size";
                break;
            case 7:
                key = "total_large_file_clean_size";
                break;
            case 8:
                key = "total_app_manage_clean_size";
                break;
            case 9:
                key = "total_qq_clean_size";
                break;
            case 10:
                key = "total_doc_clean_size";
                break;
            case 12:
                key = "total_zip_clean_size";
                break;
            case 13:
                key = "total_video_clean_size";
                break;
            case 14:
                key = "total_img_clean_size";
                break;
            case 15:
                key = "total_dup_clean_size";
                break;
            case 16:
                key = "total_short_video_clean_size";
                break;
            case 17:
                key = "total_audio_clean_size";
                break;
            default:
                key = "total_clean_size";
                break;
        }
        return key;
    }

}
