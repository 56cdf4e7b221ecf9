/*
 * Click handler that opens an app market through AppMarketHelper.openAnyMarket, using the activity
 * as context; the clicked view is ignored.
 */
package app.clean.ui;

import android.view.View;

import app.util.AppMarketHelper;

import com.galbenex.FunctionActivity;

// View.OnClickListener that opens the app market
public class ExtraActionClickListener implements View.OnClickListener {
    public final FunctionActivity activity;

    public ExtraActionClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppMarketHelper.openAnyMarket(activity);
    }
}
