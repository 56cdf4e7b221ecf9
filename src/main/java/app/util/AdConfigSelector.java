/*
 * Picks one ad entry by weighted random choice from JSON arrays kept by AdConfigStore.
 * selectAdConfig and selectFallbackAdConfig run the same steps on two different arrays. Each reads
 * every entry's percent into a weight array, lets pickWeightedIndex choose a position, then copies
 * type, appid and adid from that entry into a new AdConfig. An empty array, an unreadable field or
 * an unusable index yields a fixed default instead: type 2 for the main list and type 1 for the
 * fallback list.
 */
package app.util;

import android.content.Context;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.clean.config.AdConfigStore;
import app.clean.model.AdConfig;

// 随机选择广告类型
public class AdConfigSelector {

    /**
     * 选择广告配置（按照权重选择一个广告）
     *
     * @param context 应用上下文
     * @return 选中的广告配置，配置无效时返回默认配置
     */
    public static AdConfig selectAdConfig(Context context) {
        JSONArray array = AdConfigStore.getAdConfigs(context);
        // With nothing to weigh, the default is returned before any parsing.
        if (array == null || array.length() == 0) {
            AdConfig config = new AdConfig();
            config.type = 2;
            config.appId = "YOUR_AD_APP_ID";
            config.adId = "YOUR_AD_SLOT_ID";
            return config;
        }
        // percents[i] is the weight of array entry i, so the index chosen later addresses the same
        // JSON entry.
        Integer[] percents = new Integer[array.length()];
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                percents[i] = obj.getInt("percent");
            } catch (JSONException e) {
                e.printStackTrace();
                AdConfig config = new AdConfig();
                config.type = 2;
                config.appId = "YOUR_AD_APP_ID";
                config.adId = "YOUR_AD_SLOT_ID";
                return config;
            }
        }
        int index = pickWeightedIndex(percents);
        // This check also catches the -1 that pickWeightedIndex returns when no weight is reached.
        if (index >= 0 && index < array.length()) {
            try {
                AdConfig config = new AdConfig();
                JSONObject obj = array.getJSONObject(index);
                config.type = obj.getInt("type");
                config.appId = obj.getString("appid");
                config.adId = obj.getString("adid");
                return config;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdConfig config = new AdConfig();
        config.type = 2;
        config.appId = "YOUR_AD_APP_ID";
        config.adId = "YOUR_AD_SLOT_ID";
        return config;
    }

    /**
     * Runs the same steps as selectAdConfig on AdConfigStore's fallback list; only the default
     * returned on each failure differs.
     */
    public static AdConfig selectFallbackAdConfig(Context context) {
        JSONArray array = AdConfigStore.getFallbackAdConfigs(context);
        if (array == null || array.length() == 0) {
            AdConfig config = new AdConfig();
            config.type = 1;
            config.appId = "YOUR_FALLBACK_AD_APP_ID";
            config.adId = "YOUR_FALLBACK_AD_SLOT_ID";
            return config;
        }
        Integer[] percents = new Integer[array.length()];
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                percents[i] = obj.getInt("percent");
            } catch (JSONException e) {
                e.printStackTrace();
                AdConfig config = new AdConfig();
                config.type = 1;
                config.appId = "YOUR_FALLBACK_AD_APP_ID";
                config.adId = "YOUR_FALLBACK_AD_SLOT_ID";
                return config;
            }
        }
        int index = pickWeightedIndex(percents);
        if (index >= 0 && index < array.length()) {
            try {
                AdConfig config = new AdConfig();
                JSONObject obj = array.getJSONObject(index);
                config.type = obj.getInt("type");
                config.appId = obj.getString("appid");
                config.adId = obj.getString("adid");
                return config;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdConfig config = new AdConfig();
        config.type = 1;
        config.appId = "YOUR_FALLBACK_AD_APP_ID";
        config.adId = "YOUR_FALLBACK_AD_SLOT_ID";
        return config;
    }

    /**
     * Each index is chosen with probability equal to its weight divided by the sum of all weights.
     * The sum must be above zero, because Random.nextInt throws for a bound of zero or less.
     * Example with weights {30, 70}: the draw is 1 to 100. A draw of 30 leaves 0 and returns 0. A
     * draw of 31 leaves 1 after the first weight and -69 after the second, so it returns 1.
     */
    public static int pickWeightedIndex(Integer[] weights) {
        int totalWeight = 0;
        for (Integer weight : weights) {
            totalWeight += weight;
        }

        // 在1到总权重之间取随机数，依次减去各项权重，首个使其不大于0的下标即为选中项
        int random = new Random().nextInt(totalWeight) + 1;
        int i = 0;
        for (Integer weight : weights) {
            random -= weight;
            if (random <= 0) {
                return i;
            }
            i++;
        }
        // Reached only when the draw outlasts every weight. That cannot happen if all weights are
        // non-negative, since together they add up to at least the draw.
        return -1;
    }
}
