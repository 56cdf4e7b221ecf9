/*
 * Adapter for an ExpandableListView that shows scan results as exactly one group with a tri-state
 * "check all" box above the FileChildItem rows. The group's state lives in the single GroupInfo
 * held in selection and is mirrored into ScanFragment through setCheckState. The checked byte
 * total lives in the fragment and is changed through addCheckedSize. Each row's size is the sum of
 * code, data and cache sizes, and the same sum is used when the header box changes the checked
 * total.
 */
package app.clean.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.model.FileChildItem;
import app.util.StorageUtil;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.galbenex.R;
import com.galbenex.fragment.ScanFragment;

import java.util.List;

// ExpandableListView adapter for scan results: a single checkable group of items
public class ScanListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Back-reference to the fragment that receives check-state and checked-size updates.
     */
    public ScanFragment scanFragment;
    public Context context;
    public List<FileChildItem> items;
    /**
     * The only group object. getGroup returns it for every position.
     */
    public GroupInfo selection;

    public ScanListAdapter(ScanFragment scanFragment, List<FileChildItem> items) {
        this.context = scanFragment.getContext();
        this.scanFragment = scanFragment;
        this.items = items;
        // only one group header
        this.selection = new GroupInfo();
        // The adapter starts with state 0, unchecked, and passes that state to the fragment at
        // once, so the fragment's state matches the header from the start.
        selection.checkState = 0;
        scanFragment.setCheckState(selection.checkState);
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a null or empty list instead of reading the list. For a non-empty list
        // the group position is ignored, since there is only one group.
        return (items != null && items.size() > 0) ? items.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ChildViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView timeText;
        public TextView sizeText;
        public CheckBox checkBox;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View itemView;
        ChildViewHolder holder;

        if (convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.scan_list_item, null);
            holder = new ChildViewHolder();
            holder.icon = itemView.findViewById(R.id.file_icon);
            holder.nameText = itemView.findViewById(R.id.file_name);
            holder.timeText = itemView.findViewById(R.id.file_time);
            holder.sizeText = itemView.findViewById(R.id.file_size);
            holder.checkBox = itemView.findViewById(R.id.file_check);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ChildViewHolder) itemView.getTag();
        }
        // The time field is hidden on every bind, including recycled rows, so no row ever shows a
        // time.
        holder.timeText.setVisibility(View.GONE);
        FileChildItem file = this.items.get(childPosition);
        holder.icon.setImageDrawable(file.getIcon());
        holder.nameText.setText(file.getName());
        // For example, code 2,000,000, data 500,000 and cache 300,000 bytes give 2,800,000 bytes,
        // and all spaces are removed from the formatted text.
        long size = file.getCodeSize() + file.getDataSize() + file.getCacheSize();
        holder.sizeText.setText(StorageUtil.formatSize(size).replace(" ", ""));
        // The checkbox only reflects the item's stored flag. This adapter changes the flag only
        // from the header's check-all click.
        holder.checkBox.setChecked(file.isChecked());
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return selection;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * Holds the header views. The check-all box and its layout both send clicks to this adapter's
     * onClick.
     */
    private class GroupViewHolder {
        public TextView title;
        public IndeterminateCheckBox checkBox;
        public ImageView indicator;
        public View checkLayout;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View itemView;
        GroupViewHolder holder;
        if (convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.scan_group_item, null);
            holder = new GroupViewHolder();
            holder.title = itemView.findViewById(R.id.head_name);
            holder.indicator = itemView.findViewById(R.id.indicator);
            holder.checkBox = itemView.findViewById(R.id.all_check);
            holder.checkBox.setOnClickListener(this);
            holder.checkLayout = itemView.findViewById(R.id.all_check_layout);
            holder.checkLayout.setOnClickListener(this);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (GroupViewHolder) itemView.getTag();
        }
        // The header title is filled in with the current item count through the installed_apps
        // string.
        holder.title.setText(context.getString(R.string.installed_apps, items.size()));
        // The group position is stored on the checkbox, although onClick here identifies the click
        // by view id only.
        holder.checkBox.setTag(groupPosition);
        GroupInfo group = (GroupInfo) getGroup(groupPosition);
        if (isExpanded) {
            // An expanded group shows the drop-down arrow, and a collapsed one shows the drop-up
            // arrow.
            holder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
        } else {
            holder.indicator.setImageResource(R.drawable.ic_arrow_drop_up);
        }
        // 0=unchecked, 1=indeterminate, 2=all checked
        switch (group.checkState) {
          case 1:
            // A null state draws the indeterminate mark for state 1.
            holder.checkBox.setState(null);
            break;
          case 2:
            holder.checkBox.setState(true);
            break;
          default:
            holder.checkBox.setState(false);
            break;
        }
        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only a click on the check-all box changes anything. A click from the surrounding layout
        // also reaches this method but does not match the id.
        if (v.getId() == R.id.all_check) {
            boolean checked = false;
            // States 0 and 1 both move to 2 and check every item, while state 2 moves to 0 and
            // unchecks them all. Clicking never produces state 1.
            if (selection.checkState == 2) {
                selection.checkState = 0;
                checked = false;
            } else if (selection.checkState == 1) {
                selection.checkState = 2;
                checked = true;
            } else if (selection.checkState == 0) {
                selection.checkState = 2;
                checked = true;
            }
            long totalSize = 0;
            for (FileChildItem childInfo : items) {
                // Only items whose flag actually flips add to the total. For example, with items
                // of 10, 20 and 30 bytes where the 10-byte one is already checked, checking all
                // adds 50.
                if (checked != childInfo.isChecked()) {
                    totalSize += childInfo.getCodeSize() + childInfo.getDataSize() + childInfo.getCacheSize();
                }
                childInfo.setChecked(checked);
            }
            if (checked) {
                scanFragment.addCheckedSize(totalSize);
            } else {
                scanFragment.addCheckedSize(-totalSize);
            }
            // The list is redrawn before the new state goes to the fragment, so every row's
            // checkbox updates together with the header.
            notifyDataSetChanged();
            this.scanFragment.setCheckState(selection.checkState);
        }
    }
}
