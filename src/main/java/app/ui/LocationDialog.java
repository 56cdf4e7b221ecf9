/*
 * Shows a dialog with locate and reply buttons and keeps, in its Builder, the state both click
 * handlers share: the context, the LocationManager, a Handler, the update listener and the stop
 * runnable. create() attaches LocateClickListener and ReplyClickListener, which reach this state
 * through public fields and static getters. The reply path and the no-provider locate path call
 * releaseBuilder, which nulls the context, handler and stop runnable. StopLocationRunnable
 * separately nulls the listener and the manager.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galbenex.R;

/**
 * Dialog with a locate button and a reply button.
 */
public class LocationDialog extends Dialog {

    private LocationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private LocationDialog dialog;
        private View contentView;
        /**
         * Button for locating.
         */
        private Button locateButton;
        /**
         * Button for reply.
         */
        private Button replyButton;
        /**
         * Field initializers run before the constructor body, so this listener and stopRunnable
         * are built while locationManager is still null; they read it later, at click or run time.
         */
        public LocationListener locationListener = new LocationUpdateListener(this);

        private Context context;
        /**
         * 定位管理器
         */
        public LocationManager locationManager;

        /**
         * The no-argument Handler binds to the Looper of the thread that creates the Builder, so
         * the Builder must be created on a thread with a Looper.
         */
        private Handler handler = new Handler();

        public Runnable stopRunnable = new StopLocationRunnable(this);

        public Builder(Context context) {
            this.context = context;
            dialog = new LocationDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.setting_dialog, null, false);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            locateButton = contentView.findViewById(R.id.location_button);
            replyButton = contentView.findViewById(R.id.reply_button);

            // The manager comes from the same context used to build the dialog.
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }

        public static LocationDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * After this, getContext and getHandler return null, while the dialog, manager and
         * listener remain.
         */
        public static void releaseBuilder(Builder builder) {
            builder.release();
        }

        public static Handler getHandler(Builder builder) {
            return builder.handler;
        }

        private void release() {
            context = null;
            stopRunnable = null;
            handler = null;
        }

        /**
         * Listeners are attached here, so the buttons do nothing until create() is called.
         */
        public LocationDialog create() {
            locateButton.setOnClickListener(new LocateClickListener(this));
            replyButton.setOnClickListener(new ReplyClickListener(this));
            Window window = dialog.getWindow();
            window.setContentView(contentView);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            return this.dialog;
        }

    }

}
