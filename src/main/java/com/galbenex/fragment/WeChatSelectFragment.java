/*
 * Shows the cleanup categories of a WeChat or QQ scan inside a parent ScanFragment, one row per
 * non-empty category with its checked size and a three-state checkbox. On each start the rows are
 * rebuilt from the cleaner's file lists, each row's checked size and state are recomputed, and the
 * totals are pushed to the parent. Tapping a row sorts that category's files, splits them into a
 * last-three-days group and an older group, and pushes a detail fragment onto the parent's child
 * back stack. refreshSelectedGroup later recomputes that tapped row. The codes 0, 1 and 2 (none,
 * some, all checked) are shared by rows, groups and the parent's select-all state.
 */
package com.galbenex.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.clean.ui.GroupInfo;
import app.clean.model.QQCategory;
import app.clean.model.ScanCategory;
import app.clean.model.WeChatCategory;
import app.image.listeners.WeChatItemComparator;
import app.util.StorageUtil;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.galbenex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for its own list rows; the checkbox inside each row is handled
 * separately by the adapter.
 */
public class WeChatSelectFragment extends Fragment implements AdapterView.OnItemClickListener {
    public ListView listView;
    public WeChatAdapter adapter;
    public ScanFragment scanFragment;
    public ScanCategory cleaner;
    /**
     * groups and groupedFiles are parallel lists: the GroupInfo at index i describes the files at
     * index i. Both are cleared and refilled on every row tap and then passed to the detail
     * fragment.
     */
    public List<GroupInfo> groups = new ArrayList<>();
    public List<List<ScanCategory.MediaItem>> groupedFiles = new ArrayList<>();
    /**
     * A value of -1 means no row has been tapped since the view was created, and
     * refreshSelectedGroup does nothing while it is negative.
     */
    public int selectedCategory = -1;

    private static final String TAG = "WeChatSelectFragment";

    public static WeChatSelectFragment newInstance() {
        return new WeChatSelectFragment();
    }

    /**
     * Any other ScanCategory type is ignored and the previous cleaner is kept; while the cleaner
     * is null, loadCategories returns early and the list stays empty.
     */
    public void setCleaner(ScanCategory cleaner) {
        if (cleaner instanceof WeChatCategory || cleaner instanceof QQCategory) {
            this.cleaner = cleaner;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.wechat_select_list, container, false);
        // The parent must be a ScanFragment, or this cast throws ClassCastException; scanFragment
        // is used later without null checks.
        scanFragment = (ScanFragment) getParentFragment();
        initViews(rootView);
        // A recreated view therefore starts with no tapped category, so refreshSelectedGroup is a
        // no-op until the next tap.
        selectedCategory = -1;
        return rootView;
    }

    public final void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.wechat_select_list);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View footerView = inflater.inflate(R.layout.list_footer_view, null);
        // The footer is added as not selectable, so taps on it do not count as item clicks. The
        // positions passed to onItemClick therefore index adapter.items directly.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        adapter = new WeChatAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Runs on every start, so returning to this fragment rebuilds the rows from the cleaner's
        // current lists and drops rows whose lists have become empty.
        loadCategories();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanFragment = null;
    }

    /**
     * Steps must run in this order: clear rows, add rows, compute sizes and states, then report.
     * getTotalSize sums item.size, and that stays 0 for every row until updateItemStates has run.
     */
    public final void loadCategories() {
        if (cleaner == null) {
            return;
        }
        adapter.items.clear();

        // scan type 0 is WeChat, 9 is QQ
        if (scanFragment.getScanType() == 0) {
            // WeChat uses categories 1 to 9 and QQ uses 0 to 4. These numbers must match the cases
            // in getCategoryFiles and getView. Any other scan type leaves the list empty and the
            // title unchanged.
            addCategory(1);
            addCategory(2);
            addCategory(3);
            addCategory(4);
            addCategory(5);
            addCategory(6);
            addCategory(7);
            addCategory(8);
            addCategory(9);
        } else if (scanFragment.getScanType() == 9) {
            addCategory(0);
            addCategory(1);
            addCategory(2);
            addCategory(3);
            addCategory(4);
        }

        if (scanFragment.getScanType() == 0) {
            // The title size is the cleaner's primary plus secondary size, which does not depend
            // on which files are checked.
            scanFragment.setTitleAndSize(getString(R.string.function_wechat_clean), cleaner.getPrimarySize() + cleaner.getSecondarySize());
        } else if (scanFragment.getScanType() == 9) {
            scanFragment.setTitleAndSize(getString(R.string.function_qq_clean), cleaner.getPrimarySize() + cleaner.getSecondarySize());
        }

        updateItemStates();
        scanFragment.setCheckedSize(adapter.getTotalSize());
    }

    /**
     * Rows are created only for categories that have files. A new row starts with state 0 and size
     * 0 until updateItemStates fills them in.
     */
    public final void addCategory(int category) {
        List<ScanCategory.MediaItem> files = getCategoryFiles(category);

        if (files == null || files.size() <= 0) {
            return;
        }

        adapter.items.add(new CategoryItem(category, 0, 0));
    }

    /**
     * Maps a category number to one of the cleaner's file lists. It returns null when the scan
     * type and the cleaner's class disagree, or when the number is not one of the listed cases.
     * WeChat category 1 and QQ category 0 are both the don't-care list. Callers sort the returned
     * list and change the checked flags of its items.
     */
    public final List<ScanCategory.MediaItem> getCategoryFiles(int category) {
        if (scanFragment.getScanType() == 0 && cleaner instanceof WeChatCategory) {
            WeChatCategory wechatCleaner = (WeChatCategory) this.cleaner;
            switch (category) {
                case 1:
                    return wechatCleaner.getDontCareFiles();
                case 2:
                    return wechatCleaner.getChatImageFiles();
                case 3:
                    return wechatCleaner.getChatVoiceFiles();
                case 4:
                    return wechatCleaner.getChatVideoFiles();
                case 5:
                    return wechatCleaner.getSavedVideoFiles();
                case 6:
                    return wechatCleaner.getSavedImageFiles();
                case 7:
                    return wechatCleaner.getSavedVoiceFiles();
                case 8:
                    return wechatCleaner.getSavedFileFiles();
                case 9:
                    return wechatCleaner.getEmojiFiles();
                default:
                    return null;
            }
        }

        if (scanFragment.getScanType() == 9 && cleaner instanceof QQCategory) {
            QQCategory qqCleaner = (QQCategory) this.cleaner;
            if (category == 0) {
                return qqCleaner.getDontCareFiles();
            } else if (category == 1) {
                return qqCleaner.getChatImageFiles();
            } else if (category == 2) {
                return qqCleaner.getChatVoiceFiles();
            } else if (category == 3) {
                return qqCleaner.getChatVideoFiles();
            } else if (category == 4) {
                return qqCleaner.getChatFileFiles();
            }
        }

        return null;
    }

    /**
     * Example: files of 10, 20 and 30 bytes with only the 20 checked give size 20 and total 60, so
     * state 1. State is decided by bytes, so checked files that are all zero bytes still give
     * state 0. A row whose list is now null or empty keeps its old size and state.
     */
    public void updateItemStates() {
        for (CategoryItem item : adapter.items) {
            List<ScanCategory.MediaItem> files = getCategoryFiles(item.category);

            if (files == null || files.size() <= 0) {
                continue;
            }

            item.size = 0;
            long totalSize = 0;
            for (ScanCategory.MediaItem file : files) {
                if (file.checked) {
                    item.size += file.size;
                }
                totalSize += file.size;
            }

            // 0 = none checked, 1 = partly checked, 2 = all checked
            if (item.size == 0) {
                item.state = 0;
            } else if (item.size != totalSize) {
                item.state = 1;
            } else {
                item.state = 2;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The parent gets the state shared by every row, or 1 if any two differ. For example, states
     * 2, 2, 0 give 1, and all 2 gives 2. With no rows, the parent's state is left untouched.
     */
    public final void updateSelectAllState() {
        if (adapter.items == null || adapter.items.size() == 0) {
            return;
        }

        int state = adapter.items.get(0).state;
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).state != state) {
                state = 1;
                break;
            }
        }

        scanFragment.setCheckState(state);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        groups.clear();
        groupedFiles.clear();
        // This cast is valid because the footer cannot be clicked, so position is always a row
        // index.
        CategoryItem item = (CategoryItem) adapter.getItem(position);
        List<ScanCategory.MediaItem> files = getCategoryFiles(item.category);
        selectedCategory = item.category;
        // The time is read once, so every file is measured against the same instant.
        long curr = System.currentTimeMillis();
        // Sorts the category's list in place. The comparator is given this fragment.
        Collections.sort(files, new WeChatItemComparator(this));
        // count the files from the last three days; the rest are older
        int i = 0;
        // The prefix scan only works if the comparator puts the newest files first: it stops at
        // the first file 3 days old or older, so any recent file after that lands in the older
        // group.
        while (i < files.size() && curr - files.get(i).time < 3 * DateUtils.DAY_IN_MILLIS) {
            i++;
        }

        List<ScanCategory.MediaItem> files1;
        // When i reaches the end, every file is recent, so the whole list becomes the one group
        // and no older group is made. subList returns views over files, so both groups hold the
        // same MediaItem objects as the category list.
        if (i >= files.size()) {
            files1 = files;
        } else {
            files1 = files.subList(0, i);
        }
        // When i is 0, files1 is empty and no recent group is added.
        if (files1 != null && files1.size() > 0) {
            GroupInfo group = new GroupInfo();
            group.name = getString(R.string.last_three_days);
            group.type = selectedCategory;
            // Group state starts at 2 (all checked). It drops to 1 as soon as any file's flag
            // differs from the first file's flag. It becomes 0 when all flags match and the first
            // is unchecked. Example: true,true gives 2; false,false gives 0; true,false gives 1.
            group.checkState = 2;

            boolean state = files1.get(0).checked;

            for (ScanCategory.MediaItem file: files1) {
                if (file.checked != state) {
                    group.checkState = 1;
                    break;
                }
            }

            if (group.checkState != 1 && !state) {
                group.checkState = 0;
            }

            groups.add(group);
            groupedFiles.add(files1);
        }

        // The older group is built with the same check-state rule, from index i to the end.
        if (i < files.size()) {
            List<ScanCategory.MediaItem> files2 = files.subList(i, files.size());
            if (files2 != null && files2.size() > 0) {
                GroupInfo group = new GroupInfo();
                group.name = getString(R.string.long_ago);
                group.type = selectedCategory;
                group.checkState = 2;

                boolean state = files2.get(0).checked;

                for (ScanCategory.MediaItem file: files2) {
                    if (file.checked != state) {
                        group.checkState = 1;
                        break;
                    }
                }

                if (group.checkState != 1 && !state) {
                    group.checkState = 0;
                }
                groups.add(group);
                groupedFiles.add(files2);
            }
        }

        // The detail fragment is added over scan_main_list through the parent's child manager and
        // put on the back stack, so Back returns to this list.
        WeChatDetailSelectFragment detailFragment = WeChatDetailSelectFragment.newInstance();
        detailFragment.setData(groups, groupedFiles, selectedCategory);
        FragmentManager fm = scanFragment.getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(R.id.scan_main_list, detailFragment, "WeChatDetailSelectFragment");
        trans.addToBackStack("WeChatDetailSelect");
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved;
        // the transaction can then be lost if the state is restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * Recomputes only the row of the last tapped category, then updates the parent's checked
     * total, title, list display and select-all state.
     */
    public void refreshSelectedGroup() {
        if (selectedCategory < 0) {
            return;
        }

        // selectedCategory must still have a row in adapter.items. Otherwise pos ends at
        // items.size() and the get below throws IndexOutOfBoundsException.
        int pos = 0;
        for (CategoryItem item: adapter.items) {
            if (item.category == selectedCategory) {
                break;
            } else {
                pos++;
            }
        }
        CategoryItem item = adapter.items.get(pos);
        item.size = 0;
        List<ScanCategory.MediaItem> files = getCategoryFiles(selectedCategory);

        // If the list is now null or empty, the row's size stays 0 but its state keeps its
        // previous value.
        if (files != null && files.size() > 0) {
            long totalSize = 0;
            for (ScanCategory.MediaItem file: files) {
                if (file.checked) {
                    item.size += file.size;
                }
                totalSize += file.size;
            }
            if (item.size == 0) {
                item.state = 0;
            } else if (item.size != totalSize) {
                item.state = 1;
            } else {
                item.state = 2;
            }
        }
        // The checked total is summed again over all rows, so changes in the other rows are picked
        // up as well.
        scanFragment.setCheckedSize(adapter.getTotalSize());
        if (scanFragment.getScanType() == 0) {
            scanFragment.setTitleAndSize(getString(R.string.function_wechat_clean), cleaner.getPrimarySize() + cleaner.getSecondarySize());
        } else if (scanFragment.getScanType() == 9) {
            scanFragment.setTitleAndSize(getString(R.string.function_qq_clean), cleaner.getPrimarySize() + cleaner.getSecondarySize());
        }

        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    /**
     * category is the number used by getCategoryFiles, state is 0, 1 or 2, and size is the total
     * bytes of the checked files in that category.
     */
    private class CategoryItem {
        public CategoryItem(int category, int state, long size) {
            this.category = category;
            this.state = state;
            this.size = size;
        }

        public int category;
        public int state;
        public long size;
    }

    /**
     * Draws rows from items and also handles clicks on each row's checkbox. getView and onClick
     * read the outer fragment's cleaner and scanFragment.
     */
    private class WeChatAdapter extends BaseAdapter implements View.OnClickListener {
        public List<CategoryItem> items = new ArrayList<>();
        public Context context;

        public WeChatAdapter(Context context) {
            this.context = context;
        }

        /**
         * The sum of checked bytes across all rows; this is the value handed to the parent as its
         * checked size.
         */
        public long getTotalSize() {
            long totalSize = 0;
            for (CategoryItem item: items) {
                totalSize += item.size;
            }

            return totalSize;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever rows are rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;

            // Views are inflated only when there is no view to reuse. The checkbox listener is
            // attached once per inflated view, and the current position is stored in its tag on
            // every bind, so a reused checkbox reports the row it now shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.wechat_list_item, null);
                holder = new ItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.wechat_item_title);
                holder.descView = (TextView) convertView.findViewById(R.id.wechat_item_des);
                holder.sizeView = (TextView) convertView.findViewById(R.id.wechat_item_size);
                holder.checkBox = (IndeterminateCheckBox) convertView.findViewById(R.id.wechat_item_all_check);
                holder.checkBox.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            CategoryItem item = items.get(position);
            // The title and description are chosen by the cleaner's class. The QQ numbers for the
            // shared kinds are one lower than WeChat's; for example, chat images are QQ 1 and
            // WeChat 2.
            if (cleaner instanceof WeChatCategory) {
                if (item.category == 1) {
                    holder.titleView.setText(R.string.function_dont_care_title);
                    String strDes1 = context.getString(R.string.wechat_dont_care_clean_des1);
                    String strDes2 = context.getString(R.string.wechat_dont_care_clean_des2);
                    SpannableString ss = new SpannableString(strDes1 + strDes2);
                    // The red span runs from the end of the first string to the end of the text.
                    // Example: with a 10-character first part and 25 characters in total,
                    // characters 10 to 24 are red.
                    ss.setSpan(new ForegroundColorSpan(Color.RED), strDes1.length(), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.descView.setText(ss);
                    holder.descView.setTextColor(getResources().getColor(R.color.function_des_tx_color));
                } else if (item.category == 2) {
                    holder.titleView.setText(R.string.wechat_chat_img);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 3) {
                    holder.titleView.setText(R.string.wechat_chat_voice);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 4) {
                    holder.titleView.setText(R.string.wechat_chat_video);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 5) {
                    holder.titleView.setText(R.string.wechat_saved_video);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 6) {
                    holder.titleView.setText(R.string.wechat_saved_img);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 7) {
                    holder.titleView.setText(R.string.wechat_saved_voice);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 8) {
                    holder.titleView.setText(R.string.wechat_saved_file);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 9) {
                    holder.titleView.setText(R.string.wechat_emoji);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                }
            } else if (cleaner instanceof QQCategory) {
                if (item.category == 0) {
                    holder.titleView.setText(R.string.function_dont_care_title);
                    String strDes1 = context.getString(R.string.qq_dont_care_clean_des1);
                    String strDes2 = context.getString(R.string.qq_dont_care_clean_des2);
                    SpannableString ss = new SpannableString(strDes1 + strDes2);
                    ss.setSpan(new ForegroundColorSpan(Color.RED), strDes1.length(), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.descView.setText(ss);
                    holder.descView.setTextColor(getResources().getColor(R.color.function_des_tx_color));
                } else if (item.category == 1) {
                    holder.titleView.setText(R.string.wechat_chat_img);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 2) {
                    holder.titleView.setText(R.string.wechat_chat_voice);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 3) {
                    holder.titleView.setText(R.string.wechat_chat_video);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                } else if (item.category == 4) {
                    holder.titleView.setText(R.string.qq_chat_file);
                    holder.descView.setText(R.string.wechat_be_care_clean_des);
                    holder.descView.setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
                }
            }

            // Shows the row's checked bytes, with every space removed from the formatted size
            // before it goes into the string resource.
            holder.sizeView.setText(getString(R.string.wechat_selected_size, StorageUtil.formatSize(items.get(position).size).replace(" ", "")));
            // Row state 1 is shown as the checkbox's null (indeterminate) state, 2 as checked, and
            // any other value as unchecked.
            if (item.state == 1) {
                holder.checkBox.setState(null);
            } else if (item.state == 2){
                holder.checkBox.setState(true);
            } else {
                holder.checkBox.setState(false);
            }
            holder.checkBox.setTag(position);
            return convertView;
        }

        /**
         * Applies one checked flag to every file in the row's category, then reports the change in
         * checked bytes to the parent as a delta instead of a recomputed total.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wechat_item_all_check) {
                int pos = (int) v.getTag();
                CategoryItem item = items.get(pos);
                List<ScanCategory.MediaItem> files = getCategoryFiles(item.category);
                // checked or partly checked toggles in turn to unchecked or checked
                boolean state;
                // Any state other than 0, 1 or 2 falls to the last branch: files are unchecked but
                // item.state is not changed.
                if (item.state == 2) {
                    item.state = 0;
                    state = false;
                } else if (item.state == 1) {
                    item.state = 2;
                    state = true;
                } else if (item.state == 0){
                    item.state = 2;
                    state = true;
                } else {
                    state = false;
                }

                // uncheckedSize counts only the bytes of files whose flag actually changes.
                // Example: 10, 20 and 30 bytes with only the 20 checked (state 1) go to all
                // checked; the delta is 10 + 30 = 40 and item.size becomes 60.
                long totalSize = 0;
                long uncheckedSize = 0;
                for (ScanCategory.MediaItem file: files) {
                    if (file.checked != state) {
                        uncheckedSize += file.size;
                    }

                    totalSize += file.size;
                    file.checked = state;
                }

                if (state) {
                    item.size = totalSize;
                } else {
                    item.size = 0;
                }

                // When unchecking, the delta is made negative. Example: going from all checked
                // with 60 bytes gives -60.
                if (!state) {
                    uncheckedSize = -uncheckedSize;
                }

                scanFragment.addCheckedSize(uncheckedSize);
                notifyDataSetChanged();

                // The row's state has just changed, so the parent's select-all state is recomputed
                // from all rows.
                updateSelectAllState();
            }
        }

        /**
         * Caches a row's child views in its tag, so reused views skip findViewById.
         */
        private class ItemHolder {
            public TextView titleView;
            public TextView descView;
            public TextView sizeView;
            public IndeterminateCheckBox checkBox;
        }
    }
}
