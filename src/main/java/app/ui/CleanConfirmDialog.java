/*
 * Builds a dialog from an inflated layout with a title, a message and one confirm button, and
 * hands the confirm click to a separate listener class. The Builder creates the dialog and finds
 * its views in its constructor, so the setters write text straight into those views and only store
 * the caller's listener. create() comes last: it wires the button to a CleanDialogClickListener,
 * which reads the dialog and the stored listener back through the static getters when clicked.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppPrefs;

import com.galbenex.R;

/**
 * A confirm dialog for user, to make sure whether to remove all caches.
 */
public class CleanConfirmDialog extends Dialog {

    /**
     * Private, so instances only come from Builder.
     */
    private CleanConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builder for the confirm dialog.
     */
    public static class Builder {

        private CleanConfirmDialog dialog;
        private View contentView;
        private TextView titleView;
        private TextView messageView;
        /**
         * Button for remove all caches.
         */
        private Button confirmButton;
        /**
         * Listener called when the confirm button is clicked.
         */
        private View.OnClickListener clickListener;

        /**
         * Views are looked up here rather than in create(), so setTitle, setMessage and
         * setConfirmButton can be called before create().
         */
        public Builder(Context context) {
            dialog = new CleanConfirmDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.custom_dialog, null, false);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = contentView.findViewById(R.id.dialog_title);
            messageView = contentView.findViewById(R.id.dialog_message);
            confirmButton = contentView.findViewById(R.id.dialog_start_clean);
        }

        /**
         * Static getters let CleanDialogClickListener reach the private dialog and listener at
         * click time.
         */
        public static CleanConfirmDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        public static View.OnClickListener getClickListener(Builder builder) {
            return builder.clickListener;
        }

        public Builder setMessage(@NonNull String message) {
            messageView.setText(message);
            return this;
        }

        /**
         * Only this setter forces the title view visible.
         */
        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Overload for styled text, kept apart from the plain String version.
         */
        public Builder setMessage(@NonNull SpannableString message) {
            messageView.setText(message);
            return this;
        }

        /**
         * With delay true the button is passed to AppPrefs.delayClick with 500 ms. The listener is
         * only stored; it is read at click time, so a later call still changes what a click runs.
         */
        public Builder setConfirmButton(@NonNull String text, View.OnClickListener listener, boolean delay) {
            confirmButton.setText(text);
            if (delay) {
                AppPrefs.delayClick(confirmButton, 500L);
            }
            clickListener = listener;
            return this;
        }

        /**
         * The same contentView added in the constructor becomes the window content. The
         * transparent window background replaces the theme's default one. Being cancelable, the
         * back key can close the dialog without the confirm listener running.
         */
        public CleanConfirmDialog create() {
            confirmButton.setOnClickListener(new CleanDialogClickListener(this));
            Window window = dialog.getWindow();
            window.setContentView(contentView);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            return this.dialog;
        }

    }

}
