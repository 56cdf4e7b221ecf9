/*
 * Receives StorageCleanService scan reports for FunctionFragment and only writes each one to the
 * log; the held fragment is never read.
 */
package app.image.listeners;

import android.util.Log;

import app.clean.model.ScanCategory;

import com.galbenex.StorageCleanService;
import com.galbenex.fragment.FunctionFragment;

import java.util.List;

/**
 * The function screen's scan callback. The function screen keeps no scan state (the scan screen
 * and FunctionActivity do), so reports are only logged.
 */
public class FunctionCleanCallback implements StorageCleanService.ScanCallback {
    public final FunctionFragment fragment;

    public FunctionCleanCallback(FunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemFound(ScanCategory.MediaItem item, ScanCategory category) {
        Log.d("FunctionFragment", "onItemFound " + item.path);
    }

    @Override
    public void onResultsReady(List<ScanCategory> results) {
        // A null result list is logged as size 0 instead of throwing.
        Log.d("FunctionFragment", "onResultsReady " + (results != null ? results.size() : 0));
    }

    @Override
    public void onPathFound(String path) {
        Log.d("FunctionFragment", "onPathFound " + path);
    }
}
