/*
 * Push registration callback that only logs the device token on success. Registration failures are
 * ignored, so neither the error code nor the message is recorded.
 */
package app.clean.ui;

import android.util.Log;

import com.galbenex.GalbeNexApplication;
import com.umeng.message.IUmengRegisterCallback;

public class PushRegisterCallback implements IUmengRegisterCallback {
    public final GalbeNexApplication application;

    public PushRegisterCallback(GalbeNexApplication application) {
        this.application = application;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
    }

    @Override
    public void onSuccess(String deviceToken) {
        Log.d("GalbeNexApplication", "onSuccess deviceToken = " + deviceToken);
    }
}
