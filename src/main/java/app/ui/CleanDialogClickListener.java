package app.ui;

import android.view.View;

public class CleanDialogClickListener implements View.OnClickListener {

    private final CleanConfirmDialog.Builder builder;

    public CleanDialogClickListener(CleanConfirmDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the confirm listener runs with the dialog already closed. A confirm
        // listener must have been set before the click.
        CleanConfirmDialog.Builder.getDialog(builder).dismiss();
        CleanConfirmDialog.Builder.getClickListener(builder).onClick(v);
    }
}
