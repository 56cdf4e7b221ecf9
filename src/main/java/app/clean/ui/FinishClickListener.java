/*
 * Click listener that closes the given usage-access tip activity whenever the view it is attached
 * to is clicked.
 */
package app.clean.ui;

import android.view.View;

import com.galbenex.UsageAccessTipActivity;

public class FinishClickListener implements View.OnClickListener {
    public final UsageAccessTipActivity activity;

    public FinishClickListener(UsageAccessTipActivity tipActivity) {
        this.activity = tipActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
