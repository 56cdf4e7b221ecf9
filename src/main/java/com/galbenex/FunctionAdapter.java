/*
 * Maps adapter positions to scan types for the function list. The types list holds every known
 * scan type once, ordered by readOrder, and hasSpaceItem shifts every function row down by one
 * while the ad row is present. typeAt and indexOfType convert between the two, so any
 * position-based step (binding, notifyItemChanged, the click index) must go through them while the
 * space row can exist. Each row shows a title and a description chosen by type, plus a freed-size
 * line on the row whose type matches pendingType after setPendingCleanSize. Taps on function rows
 * send the raw adapter position to the Callback; a tap on the space row goes to the fragment
 * instead.
 */
package com.galbenex;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.model.AdConfig;
import app.clean.ui.Callback;
import app.util.AppPrefs;
import app.util.StorageUtil;

import com.galbenex.fragment.FunctionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The function list: one row (view type 1) per scan type, in the card sort a push message saved,
 * else in the default order. While the daily reward ad config is loaded and due, an ad space row
 * (view type 2) leads the list: it loads the reward video whose close refreshes the list, and a
 * tap on it shows that video.
 */
public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder picks the layout and holder
     * class by them.
     */
    public static final int TYPE_FUNCTION = 1;
    public static final int TYPE_SPACE = 2;

    /**
     * Every scan type, in the default order.
     */
    public static final int[] DEFAULT_ORDER = {0, 9, 16, 3, 4, 5, 1, 2, 7, 8, 11, 10, 12, 13, 14, 15, 17, 6};

    public final FunctionFragment fragment;
    /**
     * Scan types of the function rows in display order, filled once by the constructor from
     * readOrder, so each known type appears exactly once.
     */
    public final List<Integer> types = new ArrayList<Integer>();
    /**
     * True while the ad row sits at position 0; after construction it is cleared through
     * removeSpaceItem.
     */
    public boolean hasSpaceItem;
    /**
     * Receives the adapter position of a tapped function row; while it is null, taps on function
     * rows do nothing.
     */
    public Callback clickListener;
    /**
     * The size freed by the last run and the function it belongs to; -1 when there is none.
     */
    public long pendingCleanSize = -1;
    public int pendingType = -1;

    public FunctionAdapter(FunctionFragment fragment) {
        this.fragment = fragment;
        // A null, empty or partial saved sort still yields all 18 types, because readOrder appends
        // whatever the sort leaves out.
        types.addAll(readOrder(AppPrefs.getCardSort(fragment.activity)));
        AdConfig dailyAdConfig = fragment.activity.getDailyAdConfig();
        // Without an ad id there is no video; after its close the row stays away until the last ad
        // time is a day old again, the rule FunctionActivity.onCreate applies.
        if (dailyAdConfig != null && !TextUtils.isEmpty(dailyAdConfig.adId)
                && System.currentTimeMillis() - AppPrefs.getLastAdTime(fragment.activity) >= DateUtils.DAY_IN_MILLIS) {
            hasSpaceItem = true;
            // The row is added only together with a request for its video, so the row never exists
            // without a load having been started.
            fragment.activity.loadRewardVideo(dailyAdConfig.adId, 1, true);
        }
    }

    /**
     * The saved card sort lists scan types (e.g. "0,9,16,3"); unknown and repeated types are
     * skipped, and the types it leaves out follow in the default order.
     */
    public static List<Integer> readOrder(String cardSort) {
        // Example: "9,9,42,0" keeps 9 once, drops the unknown 42, keeps 0, then appends the rest
        // of the default order, giving 9, 0, 16, 3, 4, 5, 1, 2, 7, 8, 11, 10, 12, 13, 14, 15, 17,
        // 6.
        List<Integer> order = new ArrayList<Integer>();
        if (cardSort != null) {
            // Splitting on runs of non-digits accepts any separator and also drops minus signs, so
            // "-3" reads as 3 and "0; 9" as 0 and 9.
            for (String part : cardSort.split("[^0-9]+")) {
                // A string that starts with a separator yields an empty first part, which is
                // skipped here.
                if (part.length() == 0) {
                    continue;
                }
                int type;
                // Digit strings too long for an int, such as eleven nines, throw and are skipped
                // rather than ending the parse.
                try {
                    type = Integer.parseInt(part);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (isFunction(type) && !order.contains(type)) {
                    order.add(type);
                }
            }
        }
        // Types already taken from the saved sort are skipped, so no type is added twice.
        for (int type : DEFAULT_ORDER) {
            if (!order.contains(type)) {
                order.add(type);
            }
        }
        return order;
    }

    /**
     * A linear search of DEFAULT_ORDER: 17 is a function, 18 and negative values are not.
     */
    public static boolean isFunction(int type) {
        for (int known : DEFAULT_ORDER) {
            if (known == type) {
                return true;
            }
        }
        return false;
    }

    public void setClickListener(Callback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shown on the row of the function just run.
     */
    public void setPendingCleanSize(long size) {
        // Only the new row is notified; a row that held an earlier pendingType is redrawn, and
        // loses its size line, only when it is next bound.
        pendingCleanSize = size;
        pendingType = fragment.activity.getSelectedFunction();
        // With the ad row shown, the first type in the list sits at index 1, not 0; a type not in
        // the list leaves nothing to notify.
        int index = indexOfType(pendingType);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void removeSpaceItem() {
        if (hasSpaceItem) {
            // The flag is cleared before the notify, so getItemCount and typeAt already describe
            // the new layout when RecyclerView asks; every function row then moves up by one.
            hasSpaceItem = false;
            notifyItemRemoved(0);
        }
    }

    /**
     * The scan type of a function row, -1 for the space row.
     */
    public int typeAt(int position) {
        // Example: with the space row present, position 3 reads types.get(2); without it,
        // types.get(3).
        if (hasSpaceItem) {
            if (position == 0) {
                return -1;
            }
            position--;
        }
        return types.get(position);
    }

    /**
     * The position of the function's row, -1 when there is none.
     */
    public int indexOfType(int type) {
        int index = types.indexOf(type);
        if (index == -1) {
            return -1;
        }
        // Shifts the list index by one for the space row, the inverse of typeAt.
        return hasSpaceItem ? index + 1 : index;
    }

    @Override
    public int getItemViewType(int position) {
        return hasSpaceItem && position == 0 ? TYPE_SPACE : TYPE_FUNCTION;
    }

    @Override
    public int getItemCount() {
        // The list length plus one for the space row, e.g. 19 rows with the ad row and 18 without.
        return types.size() + (hasSpaceItem ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SPACE) {
            View view = inflater.inflate(R.layout.function_space_item, parent, false);
            // The space row's tap goes to the fragment whatever clickListener is, so it needs no
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.notifyActivityEvent();
                }
            });
            return new SpaceHolder(view);
        }
        final FunctionHolder holder = new FunctionHolder(
                inflater.inflate(R.layout.function_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the holder is reused and shifts when the
                // space row is removed; NO_POSITION comes while the holder is being removed or not
                // yet laid out, and such taps are dropped.
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    // This is the adapter position, counting the space row, so the scan type is
                    // found with typeAt.
                    clickListener.notifyIndex(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Space rows have nothing to bind.
        if (!(viewHolder instanceof FunctionHolder)) {
            return;
        }
        FunctionHolder holder = (FunctionHolder) viewHolder;
        int type = typeAt(position);
        holder.titleView.setText(titleOf(type));
        holder.desView.setText(descriptionOf(type));
        // A size of 0 or the initial -1 hides the line; e.g. after a run of type 7 that freed 2048
        // bytes only the type 7 row shows it.
        if (type == pendingType && pendingCleanSize > 0) {
            holder.sizeView.setText(holder.itemView.getContext().getString(R.string.function_cleaned,
                    StorageUtil.formatSize(pendingCleanSize)));
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            // Hiding is explicit because a recycled holder may have shown a size for another row.
            holder.sizeView.setVisibility(View.GONE);
        }
    }

    /**
     * Any type not listed, including 17 and unknown values, falls to the audio title.
     */
    public static int titleOf(int type) {
        switch (type) {
            case 0:
                return R.string.function_wechat_clean;
            case 9:
                return R.string.function_qq_clean;
            case 16:
                return R.string.function_short_video_title;
            case 3:
                return R.string.function_dont_care_title;
            case 4:
                return R.string.function_uninstall_rubbish_title;
            case 5:
                return R.string.function_useless_apk_title;
            case 6:
                return R.string.function_be_care_title;
            case 1:
                return R.string.function_empty_file_title;
            case 2:
                return R.string.function_empty_folder_title;
            case 7:
                return R.string.function_large_file_title;
            case 8:
                return R.string.function_app_manage_title;
            case 11:
                return R.string.function_speed_up_title;
            case 10:
                return R.string.function_doc_title;
            case 12:
                return R.string.function_zip_title;
            case 13:
                return R.string.function_video_title;
            case 14:
                return R.string.function_img_title;
            case 15:
                return R.string.function_duplicate_title;
            default:
                return R.string.function_audio_title;
        }
    }

    /**
     * The same mapping as titleOf, with the same audio default for 17 and unknown types.
     */
    public static int descriptionOf(int type) {
        switch (type) {
            case 0:
                return R.string.function_wechat_des;
            case 9:
                return R.string.function_qq_des;
            case 16:
                return R.string.function_short_video_des;
            case 3:
                return R.string.function_dont_care_des;
            case 4:
                return R.string.function_uninstall_rubbish_des;
            case 5:
                return R.string.function_useless_apk_des;
            case 6:
                return R.string.function_be_care_des;
            case 1:
                return R.string.function_empty_file_des;
            case 2:
                return R.string.function_empty_folder_des;
            case 7:
                return R.string.function_large_file_des;
            case 8:
                return R.string.function_app_manage_des;
            case 11:
                return R.string.function_speed_up_des;
            case 10:
                return R.string.function_doc_des;
            case 12:
                return R.string.function_zip_des;
            case 13:
                return R.string.function_video_des;
            case 14:
                return R.string.function_img_des;
            case 15:
                return R.string.function_duplicate_des;
            default:
                return R.string.function_audio_des;
        }
    }

    /**
     * Finds its three text views once, so binding needs no view lookups.
     */
    public static class FunctionHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView desView;
        public final TextView sizeView;

        public FunctionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.function_title);
            desView = itemView.findViewById(R.id.function_des);
            sizeView = itemView.findViewById(R.id.function_cleaned_size);
        }
    }

    public static class SpaceHolder extends RecyclerView.ViewHolder {
        public SpaceHolder(View itemView) {
            super(itemView);
        }
    }
}
