/*
 * Shows FileChildItem entries in an ExpandableListView through a ScanListAdapter tied to the
 * parent ScanFragment, with every group expanded. updateSelection recomputes the check state of
 * group 0 from its children: 2 when all are checked, 0 when none are, 1 when mixed. A null or
 * empty list instead calls scanFragment.finishWithPending.
 */
package com.galbenex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.clean.model.FileChildItem;
import app.clean.ui.GroupInfo;
import app.clean.ui.ScanListAdapter;
import app.image.listeners.ExpandChildClickListener;

import com.galbenex.R;

import java.util.List;

public class AppListFragment extends Fragment {
    public List<FileChildItem> items;
    public ScanFragment scanFragment;
    public ScanListAdapter adapter;

    public static AppListFragment newInstance() {
        return new AppListFragment();
    }

    /**
     * Must be called before onCreateView, because initList hands items to the adapter when it is
     * built.
     */
    public void setItems(List<FileChildItem> items) {
        this.items = items;
    }

    /**
     * Needs the adapter from initList and at least one child in group 0. Example: children [true,
     * false] first differ at index 1, giving 1; [false, false] never differ and the first is
     * false, giving 0; [true, true] keep 2.
     */
    public void updateSelection(List<FileChildItem> items) {
        this.items = items;
        if (this.items != null && this.items.size() != 0) {
            GroupInfo groupInfo = (GroupInfo) adapter.getGroup(0);
            int groupSize = adapter.getChildrenCount(0);
            groupInfo.checkState = 2;
            boolean isChild = ((FileChildItem) adapter.getChild(0, 0)).isChecked();
            for (int i = 0; i < groupSize; ++i) {
                boolean isChecked = ((FileChildItem) adapter.getChild(0, i)).isChecked();
                if (isChecked != isChild) {
                    groupInfo.checkState = 1;
                    break;
                }
            }
            if (groupInfo.checkState != 1 && !isChild) {
                groupInfo.checkState = 0;
            }
            adapter.notifyDataSetChanged();
        } else {
            scanFragment.finishWithPending();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_select_list, container, false);
        // The parent fragment must be a ScanFragment, or the cast throws ClassCastException.
        scanFragment = (ScanFragment) getParentFragment();
        initList(rootView);
        return rootView;
    }

    public final void initList(View parentView) {
        ExpandableListView expandList = parentView.findViewById(R.id.app_select_list);
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_footer_view, null);
        // The false flag makes the footer non-selectable.
        expandList.addFooterView(view, null, false);
        adapter = new ScanListAdapter(scanFragment, items);
        expandList.setAdapter(adapter);
        expandList.setOnChildClickListener(new ExpandChildClickListener(this));
        // Every group is expanded at once, so all children are visible from the start.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Static accessors expose the adapter and parent fragment to other classes.
     */
    public static ScanListAdapter getAdapter(AppListFragment appListFragment) {
        return appListFragment.adapter;
    }

    public static ScanFragment getScanFragment(AppListFragment appListFragment) {
        return appListFragment.scanFragment;
    }
}
