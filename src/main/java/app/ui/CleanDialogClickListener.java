package app.ui;

import android.view.View;

public class CleanDialogClickListener implements View.OnClickListener {

    private final CleanConfirmDialog.Builder builder;

    public CleanDialogClickListener(CleanConfirmDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the confirm listener runs with the dialog already closed. Without a
        // confirm listener the click only closes the dialog.
        CleanConfirmDialog.Builder.getDialog(builder).dismiss();
        View.OnClickListener listener = CleanConfirmDialog.Builder.getClickListener(builder);
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
