/*
 * Backs a two-level expandable list: each group is a device, and its children are that device's
 * channels, taken from a parallel list of lists indexed by group position. Group rows show the
 * device name with a 12dp arrow icon that switches with the expansion state. Child rows show the
 * channel name, an indented channel icon and a right-hand mark, which appears only on the one
 * selected group and child pair. setSelectedPosition changes that pair but triggers no redraw, so
 * the caller must refresh the list afterwards.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class DeviceChannelAdapter extends BaseExpandableListAdapter {
    private int groupLayoutRes;
    private int childLayoutRes;
    private List<Device> devices;
    /**
     * channels.get(i) holds the channels of devices.get(i); an inner list that is missing or null
     * counts as zero children.
     */
    private List<List<Channel>> channels;
    private Context context;
    /**
     * -1 matches no position, so with these defaults no child shows the mark.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public DeviceChannelAdapter(Context context, int groupLayoutRes, int childLayoutRes, List<Device> devices, List<List<Channel>> channels, int selectedGroup, int selectedChild) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.devices = devices;
        this.channels = channels;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    /**
     * Only stores the pair; rows show the new mark on their next bind, so callers refresh the list
     * themselves.
     */
    public void setSelectedPosition(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(childLayoutRes, convertView, context, parent);
        TextView textView = viewHolder.findViewById(R.id.item_title);
        textView.setText(((Channel)getChild(groupPosition, childPosition)).getName());
        ImageView leftIcon = viewHolder.findViewById(R.id.item_left_icon);
        leftIcon.setImageResource(R.drawable.common_list_channel_n);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
        // Pushes the child icon 48dp to the right so channels appear indented under their device.
        // The margin is set on every bind, so a reused view never keeps another layout's margin.
        layoutParams.leftMargin = UIUtils.dip2px(context, 48);
        leftIcon.setLayoutParams(layoutParams);
        ImageView rightIcon = viewHolder.findViewById(R.id.item_right_icon);
        // Both indices must match. For example, selection (1, 0) marks only the first channel of
        // the second device, not the first channel of every device.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        return viewHolder.getView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero children instead of throwing in three cases: a null outer list, a group
        // index past its end (more devices than channel lists), or a null inner list.
        if (channels == null) {
            return 0;
        }
        if (groupPosition >= channels.size()) {
            return 0;
        }
        return channels.get(groupPosition) == null ? 0 : channels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null device list yields no groups.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(groupLayoutRes, convertView, context, parent);
        TextView textView = viewHolder.findViewById(R.id.item_title);
        textView.setText(((Device)getGroup(groupPosition)).getDeviceName());
        ImageView leftIcon = viewHolder.findViewById(R.id.item_left_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
        // Width and height are forced to 12dp on every bind, overriding the size the layout
        // declares.
        layoutParams.width = UIUtils.dip2px(context, 12);
        layoutParams.height = UIUtils.dip2px(context, 12);
        leftIcon.setLayoutParams(layoutParams);
        // The arrow is set as a background, not an image, and is reapplied each time the group
        // redraws, so it follows isExpanded.
        if (isExpanded) {
            leftIcon.setBackgroundResource(R.drawable.common_body_down_n);
        } else {
            leftIcon.setBackgroundResource(R.drawable.common_body_up_n);
        }
        return viewHolder.getView();
    }

    /**
     * Ids are plain positions and change when the data changes, so this reports them as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every channel row accepts clicks, which lets the host's child click handler act on them.
        return true;
    }
}
