/*
 * A view click listener that finishes the FunctionActivity it was built with; the clicked view is
 * ignored.
 */
package app.clean.ui;

import android.view.View;

import com.galbenex.FunctionActivity;

/**
 * Finishes FunctionActivity on click.
 */
public class ActivityFinishClickListener implements View.OnClickListener {
    public final FunctionActivity activity;

    public ActivityFinishClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
