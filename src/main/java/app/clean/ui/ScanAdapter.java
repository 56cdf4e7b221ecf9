/*
 * Feeds an ExpandableListView of scan results. Each GroupInfo is a header with a tri-state check
 * box, and its MediaItem list shows either one file per row or, for image and video groups, four
 * thumbnails per horizontal row. A click on a file check box or a group check box flips the items'
 * checked flags and recomputes the group's checkState and the overall state. It also reports the
 * change to the ScanFragment, as a count for scan types 1 and 2 and as a byte size otherwise. The
 * groups and children lists are parallel: children.get(i) must hold the items of groups.get(i).
 * The adapter also binds the floating pinned header as the list scrolls.
 */
package app.clean.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPrefs;
import app.util.StorageUtil;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.galbenex.ImgAdapter;
import com.galbenex.R;
import com.galbenex.fragment.ScanFragment;
import com.galbenex.view.PinnedHeaderExpandableListView;

import app.clean.model.ScanCategory.MediaItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseExpandableListAdapter
        implements View.OnClickListener,PinnedHeaderExpandableListView.HeaderAdapter{

    public List<GroupInfo> groups = new ArrayList<>();
    public List<List<MediaItem>> children = new ArrayList<>();
    public Context context;
    public ExpandableListView listView;
    public ScanFragment fragment;
    /**
     * Shared by every file row's bindFileTime. SimpleDateFormat keeps internal state, so it suits
     * binding on a single thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d");

    /**
     * The context comes from the fragment, so the fragment must already be attached when the
     * adapter is built; otherwise the later layout inflation gets a null context.
     */
    public ScanAdapter(ScanFragment frag,ExpandableListView view){
        fragment = frag;
        context = frag.getContext();
        listView = view;
    }


    /**
     * Replaces both lists together and pushes the resulting overall check state to the fragment.
     * It does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void setData(final List<GroupInfo> groups,final List<List<MediaItem>> children){
        this.groups = groups;
        this.children = children;
        refreshSelectAll();
    }

    /**
     * Dispatches on the clicked view's id: a file check box toggles one item, a group check box
     * toggles a whole group, and a group header layout collapses the group at the top of the list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.file_check) {
            // The tag was set in getChildView and holds the row's current group and child
            // positions.
            ChildTag tag = (ChildTag) v.getTag();
            MediaItem item = (MediaItem) getChild(tag.groupIndex,tag.childIndex);
            item.checked = !item.checked;
            // Scan types 1 and 2 track a count of selected items; every other type tracks selected
            // bytes. For example, unchecking a 2048-byte file reports -2048.
            if(fragment.getScanType() == 1 ||
                    fragment.getScanType() == 2){
                if(!item.checked){
                    fragment.addSelectedCount(-1);
                }else{
                    fragment.addSelectedCount(1);
                }
            }else{
                long size = item.size;
                if(!item.checked){
                    size = -size;
                }
                notifySelectedSize(size);
            }
            // Recomputes the group's tri-state from all its children, which also redraws the list
            // and refreshes the overall state.
            updateGroupCheck(tag.groupIndex);
        }else if (v.getId() == R.id.all_check){
            // The tag holds the group position set in getGroupView or updatePinnedHeader.
            int index = (Integer) v.getTag();
            GroupInfo info = groups.get(index);
            boolean select = false;
            // A full group becomes empty, while a partial or empty group becomes full. So a click
            // on a partial box selects everything.
            if(info.checkState == 2){
                select = false;
                info.checkState = 0;
            }else if(info.checkState == 1){
                info.checkState = 2;
                select = true;
            }else if(info.checkState == 0){
                info.checkState = 2;
                select = true;
            }
            if(fragment.getScanType() == 1 ||
                    fragment.getScanType() == 2){
                setChildrenChecked(index,select);
            }else{
                // Only items whose state actually changes count toward the delta. For example,
                // with items of 100, 200 and 300 bytes and only the 200 one checked, selecting the
                // group adds 400.
                long addSize = 0;
                List<MediaItem> list = children.get(index);
                for(MediaItem item:list){
                    if(select != item.checked){
                        addSize += item.size;
                    }
                    item.checked = select;
                }
                // Deselecting reports the same total as a negative delta.
                if(!select){
                    addSize = -addSize;
                }
                onSizeChanged(addSize);
            }
            refreshSelectAll();
        } else if (v.getId() == R.id.group_item_layout) {
            // Uses the group that owns the first visible row rather than the clicked view's own
            // position, then collapses that group and scrolls to its header.
            long position = listView.getExpandableListPosition(listView.getFirstVisiblePosition());
            int index = ExpandableListView.getPackedPositionGroup(position);
            listView.collapseGroup(index);
            listView.setSelectedGroup(index);
        }
    }

    public ScanFragment getFragment() {
        return fragment;
    }

    /**
     * Reduces all group states to one value: their shared value if they all agree, otherwise 1
     * (partial). For example, states 2, 2, 0 give 1, and 0, 0 give 0. An empty or null group list
     * leaves the fragment untouched.
     */
    public final void refreshSelectAll(){
        if(groups == null || groups.size() == 0){
            return ;
        }
        int state = groups.get(0).checkState;
        for(int i = 0;i < groups.size();i ++){
            if(groups.get(i).checkState != state){
                state = 1;
                break;
            }
        }
        fragment.setCheckState(state);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public List<MediaItem> getChildList(int groupPosition) {
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Image (1) and video (3) groups use child type 1, a row of thumbnails; every other group uses
     * type 0, a single file row. The two types keep a recycled view from being rebound with the
     * wrong layout.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int childType = 0;
        int type = groups.get(groupPosition).type;
        if(type == 1 ||
                type == 3){
            childType = 1;
        }
        return childType;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Returns false in this class, so notifySelectedSize reports through addCheckedSize.
     */
    public boolean isMultiSelect(){
        return false;
    }

    /**
     * Thumbnail rows treat childPosition as a row index, while file rows treat it as an item
     * index.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if(getChildType(groupPosition,childPosition) == 1){
            ImageRowHolder row;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.scan_list_recycler_item, null);
                row = new ImageRowHolder();
                row.imageRow = (RecyclerView) convertView.
                        findViewById(R.id.img_row);
                convertView.setTag(row);
            } else {
                row = (ImageRowHolder) convertView.getTag();
            }
            // Takes the items from childPosition*4 up to (childPosition+1)*4, stopping at the end
            // of the list. With 10 items, row 2 gets indexes 8 and 9 only.
            List<MediaItem> list = new ArrayList<>();
            for(int i = childPosition * 4;
                i < (childPosition + 1) * 4 &&
                        i < children.get(groupPosition).size();i ++){
                list.add(children.get(groupPosition).get(i));
            }
            // A new ImgAdapter and a horizontal layout manager are attached on every bind, so a
            // recycled row never keeps another row's items.
            ImgAdapter adapter = new ImgAdapter(this,list,
                    groupPosition,childPosition);
            row.imageRow.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            row.imageRow.setLayoutManager(manager);
        }else{
            FileRowHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.scan_list_item, null);
                holder = new FileRowHolder();
                holder.icon = (ImageView) convertView.
                        findViewById(R.id.file_icon);
                holder.name = (TextView) convertView.
                        findViewById(R.id.file_name);
                holder.time = (TextView) convertView.
                        findViewById(R.id.file_time);
                holder.size = (TextView) convertView.
                        findViewById(R.id.file_size);
                holder.check = (CheckBox) convertView.
                        findViewById(R.id.file_check);
                // The listener is set once per inflated row. The tag set below tells onClick which
                // item a recycled check box currently shows.
                holder.check.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (FileRowHolder) convertView.getTag();
            }
            MediaItem item = (MediaItem) getChild(groupPosition,
                    childPosition);
            bindFileIcon(holder,item);
            holder.name.setText(item.name);
            bindFileTime(holder,item);
            // Spaces are stripped from the formatted size so the number and unit print together.
            holder.size.setText(StorageUtil.formatSize(item.size).
                    replace(" ", ""));
            holder.check.setChecked(item.checked);
            ChildTag tag = new ChildTag();
            tag.groupIndex = groupPosition;
            tag.childIndex = childPosition;
            holder.check.setTag(tag);
        }
        return convertView;
    }

    public void bindFileTime(FileRowHolder holder,MediaItem item){
        holder.time.setText(dateFormat.format(item.time));
    }

    /**
     * Items of type 2 get their icon from bindFileCheck; every other item has its icon hidden
     * entirely.
     */
    public void bindFileIcon(FileRowHolder holder,MediaItem item){
        if(item.type == 2){
            bindFileCheck(holder,item);
        }else{
            holder.icon.setVisibility(View.GONE);
        }
    }

    public void bindFileCheck(FileRowHolder holder,MediaItem item){
        // Nothing plays here, so an audio row shows the play icon; subclasses that play show the
        // pause icon on the playing item.
        holder.icon.setImageResource(R.drawable.ic_play_arrow_black);
    }

    /**
     * For image and video groups the count is of rows, not items, and AppPrefs.rowCount computes
     * it from the item count. A position outside the group list gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(groups == null || groups.size() <= 0 ||
                groupPosition < 0 || groupPosition >= groups.size()){
            return 0;
        }
        int childCount = 0;
        int type = groups.get(groupPosition).type;
        //检测图片和视频时每四个文件放在一行
        if(type == 1 ||
                type == 3){
            childCount = AppPrefs.rowCount(children.get(groupPosition).size());
        }else{
            childCount = children.get(groupPosition).size();
        }
        return childCount;
    }

    public void hideGroupSize(final GroupHolder holder ,
                              final GroupInfo info){
        // Hides the size text for every group in this class.
        holder.groupSize.setVisibility(View.GONE);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Views are recycled through the GroupHolder tag. The check box tag is reset on every bind
        // because a recycled header may have shown another group.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.scan_group_item, null);
            holder = new GroupHolder();
            holder.groupSize = (TextView) convertView.
                    findViewById(R.id.group_size);
            holder.headName = (TextView) convertView.
                    findViewById(R.id.head_name);
            holder.indicator = (ImageView) convertView.
                    findViewById(R.id.indicator);
            holder.allCheck = (IndeterminateCheckBox) convertView.
                    findViewById(R.id.all_check);
            holder.allCheck.setOnClickListener(this);
            holder.allCheckLayout = convertView.
                    findViewById(R.id.all_check_layout);
            holder.allCheckLayout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        GroupInfo info = (GroupInfo) getGroup(groupPosition);
        bindGroupTitle(holder,info);
        // The drop-down arrow marks an expanded group and the drop-up arrow a collapsed one.
        if (isExpanded){
            holder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
        }else{
            holder.indicator.setImageResource(R.drawable.ic_arrow_drop_up);
        }
        // checkState 1 maps to the check box's indeterminate (null) state, 2 to checked, and
        // anything else to unchecked.
        if(info.checkState == 1){
            holder.allCheck.setState(null);
        }else if(info.checkState == 2){
            holder.allCheck.setState(true);
        }else{
            holder.allCheck.setState(false);
        }
        holder.allCheck.setTag(groupPosition);
        hideGroupSize(holder,info);
        return convertView;
    }

    /**
     * Appends a localized kind to the group name, using the codes of GroupInfo.type. Any unknown
     * type is labeled as a document.
     */
    public void bindGroupTitle(final GroupHolder holder,final GroupInfo info){
        if(info.type == 1){
            holder.headName.setText(info.name + "-" + context.getString(R.string.image));
        } else if(info.type == 3){
            holder.headName.setText(info.name + "-" + context.getString(R.string.video));
        } else if(info.type == 2){
            holder.headName.setText(info.name + "-" + context.getString(R.string.audio));
        }else{
            holder.headName.setText(info.name + "-" + context.getString(R.string.document));
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The last row of a group returns PUSHED_UP so the next header can push the pinned one off. A
     * collapsed group's own header row (childPosition -1) hides it, and any other position keeps
     * it visible. For example, a group with 3 rows pushes up at childPosition 2.
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }


    /**
     * Looks the header's child views up again on each call instead of caching a holder, and always
     * shows the expanded arrow. A negative groupPosition leaves the header as it is.
     */
    @Override
    public void updatePinnedHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        if(groupPosition > -1){
            GroupInfo info = (GroupInfo) getGroup(groupPosition);
            GroupHolder holder = new GroupHolder();
            holder.groupSize = (TextView) headerView.
                    findViewById(R.id.group_size);
            holder.headName = (TextView) headerView.
                    findViewById(R.id.head_name);
            holder.indicator = (ImageView) headerView.
                    findViewById(R.id.indicator);
            holder.allCheck = (IndeterminateCheckBox) headerView.
                    findViewById(R.id.all_check);
            holder.allCheck.setOnClickListener(this);
            holder.allCheckLayout = headerView.
                    findViewById(R.id.all_check_layout);
            holder.allCheckLayout.setOnClickListener(this);
            bindGroupTitle(holder,info);

            if(info.checkState == 1){
                holder.allCheck.setState(null);
            }else if(info.checkState == 2){
                holder.allCheck.setState(true);
            }else{
                holder.allCheck.setState(false);
            }
            holder.allCheck.setTag(groupPosition);
            holder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
            hideGroupSize(holder,info);
            // Clicks on the header itself go to onClick, which acts on them only if the header's
            // id is one it handles.
            headerView.setOnClickListener(this);
        }
    }

    /**
     * Receives a signed byte delta; the multi-select branch sends it to a separate fragment
     * counter.
     */
    public void notifySelectedSize(long size){
        if(isMultiSelect()){
            fragment.addWechatSize(size);
        }else{
            fragment.addCheckedSize(size);
        }
    }

    /**
     * Sets the group to 1 if any child differs from the first. Otherwise it sets 2 if they are all
     * checked and 0 if they are all unchecked. For example, [true, false] gives 1 and [false,
     * false] gives 0. The group needs at least one item, because the first child is read before
     * the loop.
     */
    public void updateGroupCheck(int groupIndex){
        GroupInfo info = (GroupInfo) getGroup(groupIndex);
        int size = children.get(groupIndex).size();
        info.checkState = 2;
        boolean select = ((MediaItem)getChild(groupIndex,0)).checked;
        for(int i = 0;i < size;i ++){
            if(((MediaItem)getChild(groupIndex,i)).checked != select){
                info.checkState = 1;
                break;
            }
        }
        if(info.checkState != 1){
            if(!select){
                info.checkState = 0;
            }
        }
        notifyDataSetChanged();
        refreshSelectAll();
    }

    /**
     * Sets every item to check and reports how many actually changed, negated when clearing. With
     * 5 items of which 2 are checked, selecting the group adds 3.
     */
    public void setChildrenChecked(int groupIndex,boolean check){
        List<MediaItem> list = children.get(groupIndex);
        int changed = 0;
        for(MediaItem item:list){
            if(item.checked != check){
                changed ++;
            }
            item.checked = check;
        }
        fragment.addSelectedCount(check?changed:-changed);
        notifyDataSetChanged();
    }

    /**
     * Adds a signed byte delta to the fragment and redraws the list.
     */
    public void onSizeChanged(long addSize){
        fragment.addCheckedSize(addSize);
        notifyDataSetChanged();
    }

    /**
     * Tag on each file check box that links it back to its group and child position.
     */
    public class ChildTag {
        public int groupIndex;
        public int childIndex;
    }

    /**
     * Cached in a file row's tag, so findViewById runs only when the row is first inflated.
     */
    public class FileRowHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public TextView time;
        public CheckBox check;
    }

    /**
     * Holds the horizontal RecyclerView of a thumbnail row.
     */
    public class ImageRowHolder {
        public RecyclerView imageRow;
    }

    /**
     * Used both for list group rows and for the pinned header view.
     */
    public class GroupHolder{
        public TextView groupSize;
        public TextView headName;
        public IndeterminateCheckBox allCheck;
        public ImageView indicator;
        public View allCheckLayout;
    }
}
