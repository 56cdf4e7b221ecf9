/*
 * Lists the app's functions and, after a clean, shows the result, usually with an ad. A tap on a
 * function row arrives through notifyIndex, which checks the network, records the choice in the
 * activity and in AppPrefs, may stop for usage access, and then opens the scan fragment. On each
 * start, applyResultLayout switches between two layouts based on activity.isAdShowing(). The list
 * layout hides any ad and asks the activity to reload one. The result layout shows the cleaned
 * count or size and calls refreshAdView, which puts a GDT express ad or a TT feed ad into
 * mContainer in place of the list.
 */
package com.galbenex.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.ui.Callback;
import app.image.listeners.FunctionServiceConnection;
import app.image.listeners.FunctionCleanCallback;
import app.image.listeners.FunctionAdListener;
import app.image.listeners.FunctionDownloadListener;
import app.util.StorageUtil;
import app.util.AppPrefs;

import com.androidquery.callback.AQuery2;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galbenex.FunctionActivity;
import com.galbenex.FunctionAdapter;
import com.galbenex.R;
import com.galbenex.StorageCleanService;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Callback so FunctionAdapter can report row taps through notifyIndex, and
 * OnClickListener for the back and settings buttons.
 */
public class FunctionFragment extends Fragment implements Callback, View.OnClickListener {
    public View rootView;
    public FunctionActivity activity;
    public Handler mHandler;
    public RecyclerView mRecyclerView;
    public FunctionAdapter mFunctionAdapter;
    public TextView mTitleTV;
    public TextView mTipTV;
    public LinearLayout titleLayout;
    /**
     * Holds the inflated ad layout while an ad is shown; refreshAdView treats a child count of
     * zero as "no ad shown yet", and hideAdView empties it again.
     */
    public ViewGroup mContainer;
    public ImageButton goBack;
    public ImageView settings;
    /**
     * Created only on the TT ad path just before showTtFeedAd, which loads the ad's images through
     * it, and cleared in hideAdView and onDestroy.
     */
    public AQuery2 aQuery;
    public AnimatorSet mbtnAnim;
    /**
     * Call-to-action button of the current TT ad and its animator; both are set in showTtFeedAd
     * and dropped whenever the ad is hidden or replaced.
     */
    public Button btnCreative;
    public StorageCleanService mService;
    /**
     * Each of these listener objects is built with this fragment, so they can reach back into its
     * fields.
     */
    public ServiceConnection mConnection = new FunctionServiceConnection(this);
    public StorageCleanService.ScanCallback mCallback = new FunctionCleanCallback(this);
    public TTNativeAd.AdInteractionListener adListener = new FunctionAdListener(this);
    public TTAppDownloadListener adDownloadListener = new FunctionDownloadListener(this);

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    public void refreshList() {
        mFunctionAdapter.removeSpaceItem();
    }

    /**
     * Adds an ad only when mContainer is empty, so repeated calls from onStart do not stack ads. A
     * GDT view takes priority over a TT feed ad. With neither ad available the header returns to
     * list mode, and if the container already holds an ad nothing changes.
     */
    public final void refreshAdView() {
        NativeExpressADView gdtView = activity.getGdtAdView();
        TTFeedAd ttAd = activity.getFeedAd();
        if (mContainer.getChildCount() == 0 && gdtView != null) {
            mRecyclerView.setVisibility(View.GONE);
            showNativeAd(gdtView);
            mContainer.setVisibility(View.VISIBLE);
            goBack.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            if (getContext() != null) {
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            }
        } else if (mContainer.getChildCount() == 0 && ttAd != null) {
            mRecyclerView.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
            goBack.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            // Must run before showTtFeedAd, which dereferences aQuery to load the image and icon.
            aQuery = new AQuery2(activity);
            showTtFeedAd(ttAd);
            if (getContext() != null) {
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            }
        } else if (mContainer.getChildCount() == 0){
            goBack.setVisibility(View.GONE);
            settings.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.function_bg_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button only acts while the activity reports an ad showing. setAdState is called
        // before applyResultLayout(false), which restores the list layout, removes the ad and may
        // show the first-launch dialog.
        if (v.getId() == R.id.native_ad_back) {
            if (activity != null && activity.isAdShowing()) {
                activity.setAdState(false, 0L, -1);
                applyResultLayout(false);
            }
        } else if (v.getId() == R.id.settings) {
            activity.showNoticeDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a FunctionActivity or this cast throws. It is assigned before initViews
        // because initViews reads the selected function from the activity.
        activity = (FunctionActivity) getActivity();
        mHandler = new Handler();
        rootView = inflater.inflate(R.layout.function_activity, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler = null;
        mFunctionAdapter = null;
        mRecyclerView = null;
        aQuery = null;
        adDownloadListener = null;
        adListener = null;
        btnCreative = null;
        mbtnAnim = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks again on every start until the activity records the grant.
        if (!activity.storagePermissionGranted) {
            activity.requestStoragePermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, FunctionActivity.REQUEST_STORAGE_PERMISSION);
        }
        // Every start re-chooses the layout, so returning from a clean with an ad pending shows
        // the result screen, and otherwise the list.
        applyResultLayout(activity.isAdShowing());
        if (activity.isAdShowing()) {
            if (activity.getSelectedFunction() != 1 &&
                activity.getSelectedFunction() != 2) {
                // For functions other than 1 and 2, the value returned by getCleanResult is a size,
                // so it is also passed to the adapter as the pending clean size.
                mFunctionAdapter.setPendingCleanSize(activity.getCleanResult());
            }
        }
    }

    /**
     * On API 21 and later, checks the usage-stats app op for this app's own uid. Any mode other
     * than MODE_ALLOWED, including MODE_DEFAULT, opens the usage access settings and returns
     * false. Older versions always return true.
     */
    public final boolean checkUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager ops = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode;
            boolean self;
            mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getContext().getPackageName());
            self = (mode == AppOpsManager.MODE_ALLOWED);
            if (!self) {
                activity.openUsageAccessSettings();
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards to the activity's reward video; does nothing if the fragment has no activity.
     */
    public void notifyActivityEvent() {
        if (activity != null) {
            activity.showRewardVideo();
        }
    }

    /**
     * Undoes refreshAdView: restores the list background, empties and hides mContainer, shows the
     * list again, and asks the activity to reloadAd so an ad can be ready for the next result
     * screen.
     */
    public void hideAdView() {
        Log.d("FunctionFragment", "hideAdView ");
        if (getContext() != null) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.function_bg_color));
        }
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.requestLayout();
        btnCreative = null;
        mbtnAnim = null;
        activity.reloadAd();
        aQuery = null;
    }

    /**
     * Returns false when there is no active network as well as when the active one is not
     * connected.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The adapter is created and attached before the scroll below, because indexOfType needs it.
     * mContainer is looked up here, so refreshAdView and hideAdView work only after initViews has
     * run.
     */
    public final void initViews(View view) {
        settings = view.findViewById(R.id.settings);
        settings.setOnClickListener(this);
        goBack = view.findViewById(R.id.native_ad_back);
        goBack.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.function_list);
        mFunctionAdapter = new FunctionAdapter(this);
        mFunctionAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mFunctionAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        if (animator != null) {
            // With change animations off, item updates rebind in place instead of cross-fading the
            // old and new row.
            animator.setSupportsChangeAnimations(false);
        }
        // A value of -1 means no function has been chosen; otherwise the list opens scrolled to
        // that function's row.
        if (activity.getSelectedFunction() != -1) {
            mRecyclerView.scrollToPosition(
                    mFunctionAdapter.indexOfType(activity.getSelectedFunction()));
        }
        mTitleTV = view.findViewById(R.id.main_page_title);
        if (getContext() != null) {
            mTitleTV.setText(AppPrefs.getTitleText(getContext()));
        }
        mTipTV = view.findViewById(R.id.main_page_tip);
        titleLayout = view.findViewById(R.id.main_page_title_layout);
        mContainer = view.findViewById(R.id.native_ad_container);
    }

    /**
     * false gives the list header: full-width, left-aligned, large title, app description, ad
     * removed. true gives the result header: centred, with the clean result as the title and the
     * clean_finished tip, followed by an ad.
     */
    public void applyResultLayout(boolean showResult) {
        goBack.setVisibility(showResult ? View.VISIBLE : View.GONE);
        settings.setVisibility(showResult ? View.GONE : View.VISIBLE);
        if (!showResult) {
            LinearLayout.LayoutParams params1 = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.NO_GRAVITY;
            titleLayout.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Title and tip get the same left and top margins in list mode.
            params2.setMargins(getResources().
                    getDimensionPixelSize(R.dimen.toolbar_tx_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_top),
                    0, 0);
            params2.gravity = Gravity.NO_GRAVITY;
            mTitleTV.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(getResources().
                    getDimensionPixelSize(R.dimen.toolbar_tx_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_top),
                    0, 0);
            params3.gravity = Gravity.NO_GRAVITY;
            mTipTV.setLayoutParams(params3);
            mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                    getDimension(R.dimen.toolbar_large_tx_size));
            if (getContext() != null) {
                mTitleTV.setText(AppPrefs.getTitleText(getContext()));
            }
            mTipTV.setText(R.string.app_description);
            // This also calls activity.reloadAd on every return to list mode, including each
            // onStart without a pending ad.
            hideAdView();
            // The flag is cleared right after the dialog, so later passes through this branch skip
            // it while isFirstLaunch reports the new value.
            if (activity != null && activity.isFirstLaunch()) {
                activity.showMarkDialog();
                activity.setFirstLaunch(false);
            }
        } else {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayout.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0,
                    getResources().getDimensionPixelSize(R.dimen.toolbar_clean_title_margin_top),
                    0, 0);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            mTitleTV.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0,
                    getResources().getDimensionPixelSize(R.dimen.toolbar_clean_tip_margin_top),
                    0, 0);
            params3.gravity = Gravity.CENTER_HORIZONTAL;
            mTipTV.setLayoutParams(params3);
            mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                    getDimension(R.dimen.toolbar_clean_tx_size));
            // functions 1 and 2 report a count, the others a size
            if (activity.getSelectedFunction() == 1 ||
                activity.getSelectedFunction() == 2) {
                // For count-based functions the number is followed by the ge string, for example a
                // result of 12 becomes "12" plus that suffix.
                String text = activity.getCleanResult() + getString(R.string.ge);
                mTitleTV.setText(text);
            } else {
                // Spaces are stripped from the formatted size, so if formatSize returned "1.5 MB"
                // the title would read "1.5MB".
                String text = StorageUtil.formatSize(activity.getCleanResult()).replace(" ", "");
                mTitleTV.setText(text);
            }
            mTipTV.setText(R.string.clean_finished);
            // Called after the result header is laid out; it hides the list and fills mContainer
            // if an ad is available.
            refreshAdView();
        }
    }

    @Override
    public void notifyIndex(int pos) {
        // Only rows of TYPE_FUNCTION react; other row types are ignored. The network check comes
        // first, so nothing is selected or saved while offline.
        if (mFunctionAdapter.getItemViewType(pos) == FunctionAdapter.TYPE_FUNCTION) {
            if (!isNetworkConnected()) {
                activity.showNetworkDialog();
                return;
            }
            // The choice is stored in the activity and in AppPrefs before the usage-access check,
            // so a function stopped for permission is still recorded as the last one.
            activity.selectFunction(mFunctionAdapter.typeAt(pos));
            AppPrefs.saveLastFunction(getContext(), activity.getSelectedFunction());
            // Functions 8 and 11 stop here when usage access is missing; the settings screen has
            // been opened, and the user must tap the row again after granting it.
            if (activity.getSelectedFunction() == 8 || activity.getSelectedFunction() == 11) {
                if (!checkUsageStatsPermission()) return;
            }
            // Function 1 preloads a reward video with the main ad config and function 2 with the
            // backup config; either is skipped when its config is null.
            if (activity.getSelectedFunction() == 1 && activity.getMainAdConfig() != null) {
                activity.loadRewardVideo(activity.getMainAdConfig().adId, 1, false);
            } else if (activity.getSelectedFunction() == 2 && activity.getBackupAdConfig() != null) {
                activity.loadRewardVideo(activity.getBackupAdConfig().adId, 1, false);
            }
            // The scan type and a false from_scan_dialog flag are written into the activity's own
            // intent before the scan fragment is shown.
            getActivity().getIntent().putExtra("scan_type", activity.getSelectedFunction());
            getActivity().getIntent().putExtra("from_scan_dialog", false);
            activity.showScanFragment(activity.getSelectedFunction());
        }
    }

    public final void showNativeAd(NativeExpressADView adView) {
        // Inflated with mContainer as parent only for its layout params; the previous container
        // contents are replaced. The express view then goes into the inner container and is
        // rendered.
        View adContent = LayoutInflater.from(activity).inflate(R.layout.gdt_native_custom_layout,
                mContainer, false);
        if (adContent == null) {
            return;
        }
        mContainer.removeAllViews();
        mContainer.addView(adContent);
        ViewGroup container = adContent.findViewById(R.id.gdt_native_ad_container);
        container.addView(adView);
        adView.render();
    }

    /**
     * Builds a TT feed ad in mContainer: description text, the first valid image, the icon, and a
     * call-to-action button whose text depends on the interaction type. aQuery must already exist.
     */
    public final void showTtFeedAd(TTFeedAd feedAd) {
        View adContent = LayoutInflater.from(activity).inflate(R.layout.tt_native_custom_layout,
                mContainer, false);
        if (adContent == null) {
            return;
        }
        if (btnCreative != null) {
            btnCreative = null;
            mbtnAnim = null;
        }
        mContainer.removeAllViews();
        mContainer.addView(adContent);
        TextView tvDesc = adContent.findViewById(R.id.tt_native_ad_desc);
        tvDesc.setText(feedAd.getDescription());
        // Only the first image of the list is used, and only if it reports itself valid.
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                aQuery.id(adContent.findViewById(R.id.tt_native_image)).
                        image(image.getImageUrl());
            }
        }
        TTImage icon = feedAd.getIcon();
        if (icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
            aQuery.id(adContent.findViewById(R.id.tt_native_icon)).
                    image(icon.getImageUrl(), options);
        }
        btnCreative = adContent.findViewById(R.id.tt_native_creative);
        int interactionType = feedAd.getInteractionType();
        // Types 2 and 3 show the browse_now text and type 5 shows dial_now. Type 4 keeps the
        // layout's button text, gets the activity for the download and the download listener. Any
        // other type hides the button.
        switch (interactionType) {
            case 2:
            case 3:
                btnCreative.setVisibility(View.VISIBLE);
                btnCreative.setText(R.string.browse_now);
                break;
            case 4:
                feedAd.setActivityForDownloadApp(activity);
                btnCreative.setVisibility(View.VISIBLE);
                feedAd.setDownloadListener(adDownloadListener);
                break;
            case 5:
                btnCreative.setVisibility(View.VISIBLE);
                btnCreative.setText(R.string.dial_now);
                break;
            default:
                btnCreative.setVisibility(View.GONE);
                break;
        }
        // The animator is created for the button with a 500 ms value but is not started here.
        mbtnAnim = AppPrefs.createButtonAnimator(btnCreative, 500L);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adContent);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btnCreative);
        // The whole ad layout is registered as a click view and the button as a creative view,
        // with interactions reported to adListener.
        feedAd.registerViewForInteraction((ViewGroup) adContent, clickViews,
                creativeViews, null, adListener);
    }
}
