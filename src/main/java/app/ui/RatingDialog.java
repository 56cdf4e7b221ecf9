/*
 * Builds a rating dialog with a title, a message, a ScaleRatingBar and a submit button. The
 * Builder inflates the layout and finds the views in its constructor, so setters can run before
 * create(). create() attaches RatingChangeListener, which copies each new rating into the
 * builder's rating field, and RatingSubmitClickListener, which reads that field and the stored
 * context through the static getters to decide what happens on submit. Until create() is called,
 * neither the bar nor the button is wired.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galbenex.R;
import com.willy.ratingbar.ScaleRatingBar;

/**
 * Rating Dialog.
 */
public class RatingDialog extends Dialog {

    /**
     * Create a private constructor in order to prevent instantiation.
     */
    private RatingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builder for the rating dialog.
     */
    public static class Builder {

        private RatingDialog dialog;
        private View contentView;
        private TextView titleView;
        private TextView messageView;
        /**
         * Button for submitting the rating.
         */
        private Button confirmButton;
        /**
         *
         * Rating Bar for scoring.
         */
        private ScaleRatingBar ratingBar;
        /**
         * Listener set together with the confirm button text.
         */
        private View.OnClickListener clickListener;
        /**
         * RatingBar current rating.
         */
        private float rating = 0.0f;

        /**
         * Kept for the submit listener, which needs it to open a market or show a toast.
         */
        private Context context;

        public Builder(Context context) {
            this.context = context;
            dialog = new RatingDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.mark_dialog, null, false);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = contentView.findViewById(R.id.mark_dialog_title);
            messageView = contentView.findViewById(R.id.mark_dialog_message);
            confirmButton = contentView.findViewById(R.id.dialog_go_mark);
            ratingBar = contentView.findViewById(R.id.simpleRatingBar);
        }

        public static RatingDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        /**
         * Static getters and setters give the two listener classes access to private builder
         * state.
         */
        public static float getRating(Builder builder) {
            return builder.rating;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * Returns the value just assigned; RatingChangeListener ignores it.
         */
        public static float setRating(Builder builder, float rating) {
            return builder.rating = rating;
        }

        /**
         * Only this setter forces the title view visible.
         */
        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            messageView.setText(message);
            return this;
        }

        public Builder setConfirmButton(@NonNull String text, View.OnClickListener listener) {
            confirmButton.setText(text);
            clickListener = listener;
            return this;
        }

        /**
         * The rating field only follows changes reported after this listener is set; before any
         * change it stays at 0.0f, which counts as below the submit threshold. Being cancelable,
         * the back key can close it without a submit.
         */
        public RatingDialog create() {
            confirmButton.setOnClickListener(new RatingSubmitClickListener(this));
            ratingBar.setOnRatingChangeListener(new RatingChangeListener(this));
            Window window = dialog.getWindow();
            window.setContentView(contentView);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            return this.dialog;
        }

    }

}
