/*
 * Turns the saved JSON text from AppPrefs into objects: two getters return the raw array of ad
 * entries and three return one parsed AdConfig. Every getter reads preferences and parses again on
 * each call. Missing or malformed text always becomes null, so every caller must handle null.
 */
package app.clean.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.clean.model.AdConfig;
import app.util.AppPrefs;

/**
 * Reads the ad configs that a push message saved (see MessageClickTask). Each getter returns null
 * when nothing is saved under its key or the saved text is not valid JSON.
 */
public class AdConfigStore {

    /**
     * The native ad list ("nativead"): entries with percent, type, appid and adid.
     */
    public static JSONArray getAdConfigs(Context context) {
        return parseArray(AppPrefs.getNativeAdConfig(context));
    }

    /**
     * The splash ad list ("splashad"), in the same form as the native ad list.
     */
    public static JSONArray getFallbackAdConfigs(Context context) {
        return parseArray(AppPrefs.getSplashAdConfig(context));
    }

    /**
     * Reward video for empty files ("empty_file_inspire_ad").
     */
    public static AdConfig loadMainConfig(Context context) {
        return parseConfig(AppPrefs.getEmptyFileInspireAdConfig(context));
    }

    /**
     * Reward video for empty folders ("empty_folder_inspire_ad").
     */
    public static AdConfig loadBackupConfig(Context context) {
        return parseConfig(AppPrefs.getEmptyFolderInspireAdConfig(context));
    }

    /**
     * Reward video for the function list ("list_inspire_ad").
     */
    public static AdConfig loadDailyConfig(Context context) {
        return parseConfig(AppPrefs.getListInspireAdConfig(context));
    }

    /**
     * Null input returns null without logging, while unparsable text prints a stack trace first.
     * The entries inside the array are not checked here, so each caller reads and checks their
     * fields itself.
     */
    public static JSONArray parseArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One config object with type, appid and adid; an object missing one of them gives null.
     */
    public static AdConfig parseConfig(String json) {
        if (json == null) {
            return null;
        }
        // Keys other than type, appid and adid are ignored. A JSONException from any of the three
        // reads drops the whole object, so a half-filled AdConfig is never returned.
        try {
            JSONObject obj = new JSONObject(json);
            AdConfig config = new AdConfig();
            config.type = obj.getInt("type");
            config.appId = obj.getString("appid");
            config.adId = obj.getString("adid");
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
