/*
 * Handles the rating dialog's submit button: it dismisses the dialog, then opens a market through
 * AppMarketHelper or shows a thanks toast, depending on the stored rating.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.util.AppMarketHelper;

import com.galbenex.R;

public class RatingSubmitClickListener implements View.OnClickListener {

    private final RatingDialog.Builder builder;

    public RatingSubmitClickListener(RatingDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        RatingDialog.Builder.getDialog(builder).dismiss();
        // Only 5.0 or more opens a market; for example 4.5 or the initial 0.0 shows the toast.
        if (RatingDialog.Builder.getRating(builder) >= 5.0f) {
            AppMarketHelper.openAnyMarket(RatingDialog.Builder.getContext(builder));
        } else {
            Toast.makeText(RatingDialog.Builder.getContext(builder), R.string.thanks_support, Toast.LENGTH_SHORT).show();
        }
    }
}
