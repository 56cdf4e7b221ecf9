package app.clean.ui;

import com.galbenex.FunctionActivity;

// Starts scan type 1, or scan type 2 when type 1 did not start
public class DelayedAdFallback implements Runnable {
    public final FunctionActivity activity;

    public DelayedAdFallback(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Scan type 2 starts only when type 1 reports it did not start.
        if (!FunctionActivity.tryStartScanStatic(activity, 1)) {
            FunctionActivity.tryStartScanStatic(activity, 2);
        }
    }
}
