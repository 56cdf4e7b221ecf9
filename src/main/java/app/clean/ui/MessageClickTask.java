/*
 * Runs on the main thread for each custom push message. It first records the click through UTrack,
 * then parses the message's custom JSON and stores the card order and the ad configs in AppPrefs.
 * The fields are saved one after another, so a missing or mistyped key throws JSONException at
 * that point and skips every later save. The saves made before that key remain in place.
 */
package app.clean.ui;

import android.util.Log;

import app.util.AppPrefs;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

// Posted to the main thread to process a custom push message
public class MessageClickTask implements Runnable {
    public final PushMessageHandler owner;
    public final UMessage message;

    public MessageClickTask(PushMessageHandler owner, UMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        UTrack.getInstance(owner.application.getApplicationContext()).trackMsgClick(message);
        Log.d("GalbeNexApplication", "custom = " + message.custom);
        try {
            // A null or non-JSON custom payload also ends up in the JSONException catch, after the
            // click has already been tracked.
            JSONObject object = new JSONObject(message.custom);
            String cardSort = object.getString("cardsort");
            AppPrefs.saveCardSort(owner.application, cardSort);
            // The splashad and nativead fields must be JSON arrays. They are turned back into
            // strings with toString, so AppPrefs stores the JSON text, not parsed objects.
            String splashAd = object.getJSONArray("splashad").toString();
            AppPrefs.saveSplashAdConfig(owner.application, splashAd);
            String nativeAd = object.getJSONArray("nativead").toString();
            AppPrefs.saveNativeAdConfig(owner.application, nativeAd);
            // Each of the three inspire-ad fields must be a JSON object, or getJSONObject throws
            // and the remaining configs stay unchanged.
            String listVideoAd = object.getJSONObject("list_inspire_ad").toString();
            AppPrefs.saveListInspireAdConfig(owner.application, listVideoAd);
            String emptyVideoAd = object.getJSONObject("empty_file_inspire_ad").toString();
            AppPrefs.saveEmptyFileInspireAdConfig(owner.application, emptyVideoAd);
            String emptyFolderAd = object.getJSONObject("empty_folder_inspire_ad").toString();
            AppPrefs.saveEmptyFolderInspireAdConfig(owner.application, emptyFolderAd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
