/*
 * Dismisses the location dialog, shows a thanks toast, then releases the builder.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.galbenex.R;

public class ReplyClickListener implements View.OnClickListener {
    private final LocationDialog.Builder builder;

    public ReplyClickListener(LocationDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        LocationDialog.Builder.getDialog(builder).dismiss();
        Toast.makeText(LocationDialog.Builder.getContext(builder), R.string.thanks_replied, Toast.LENGTH_SHORT).show();
        // Must come after the toast, because release nulls the context the toast uses.
        LocationDialog.Builder.releaseBuilder(builder);
    }
}
