/*
 * Uses AppListFragment's adapter and its scan fragment together. It toggles the tapped app,
 * adjusts the scan fragment's running checked size, then recomputes the selection before reading
 * the group state back.
 */
package app.image.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import app.clean.model.FileChildItem;
import app.clean.ui.GroupInfo;

import com.galbenex.fragment.AppListFragment;

/**
 * A tap on an installed app's row toggles its check, changes the checked total by the app's size
 * and recomputes the group's and the select-all box's state.
 */
public class ExpandChildClickListener implements ExpandableListView.OnChildClickListener {

    public final AppListFragment fragment;

    public ExpandChildClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        FileChildItem item = (FileChildItem) AppListFragment.getAdapter(fragment).getChild(groupPosition, childPosition);
        item.setChecked(!item.isChecked());
        // The same size that the row shows: code + data + cache.
        long size = item.getCodeSize() + item.getDataSize() + item.getCacheSize();
        // For example, 40 MB code, 10 MB data and 2 MB cache give 52 MB. That amount is added when
        // the tap checks the app and subtracted when it unchecks it.
        AppListFragment.getScanFragment(fragment).addCheckedSize(item.isChecked() ? size : -size);
        // Runs before group 0 is read, so the checkState passed on already reflects this tap.
        fragment.updateSelection(fragment.items);
        GroupInfo group = (GroupInfo) AppListFragment.getAdapter(fragment).getGroup(0);
        AppListFragment.getScanFragment(fragment).setCheckState(group.checkState);
        // Returning true consumes the click.
        return true;
    }
}
