/*
 * Click handler that asks FunctionActivity to show its reward video on every tap, whichever view
 * it is attached to.
 */
package app.clean.ui;

import android.view.View;

import com.galbenex.FunctionActivity;

public class ActivityRefreshClickListener implements View.OnClickListener {
    public final FunctionActivity activity;

    public ActivityRefreshClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showRewardVideo();
    }
}
