package app.clean.ui;

import android.view.View;

import com.galbenex.FunctionActivity;

/**
 * Finishes FunctionActivity on click.
 */
public class FinishClickListener2 implements View.OnClickListener {
    public final FunctionActivity activity;

    public FinishClickListener2(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
