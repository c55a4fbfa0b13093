/*
 * Expandable list adapter that shows each DeviceListBean as a group row and its ChannelEntity list
 * as child rows. Every getGroupView and getChildView call inflates a fresh row and ignores
 * convertView. Ids are the plain positions, and hasStableIds is false. setDevices only swaps the
 * list reference and nothing here calls notifyDataSetChanged; a null list yields zero groups.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter2 extends BaseExpandableListAdapter {

    private List<DeviceListBean> devices = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * itemView and the view fields below hold whichever row was bound last. Each bind call
     * overwrites them, so afterwards they don't refer to any particular row.
     */
    private View itemView;

    private TextView deviceNameView;
    private ImageView expandImg;
    private ImageView deviceIcon;

    private TextView channelNameView;

    public DeviceListAdapter2(Context context, List<DeviceListBean> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public void setDevices(List<DeviceListBean> devices) {
        this.devices = devices;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the device list or that device's channel list is null.
        if (devices == null || devices.get(groupPosition).getChannelEntities() == null) {
            return null;
        } else {
            return devices.get(groupPosition).getChannelEntities().get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<ChannelEntity> channelEntities = devices.get(groupPosition).getChannelEntities();

        // A new channel row is inflated every time, so no recycled view carries stale text.
        itemView = inflater.inflate(R.layout.cloud_storage_channel_item, parent, false);
        bindChannelItem(itemView, channelEntities, childPosition);

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A device without a DeviceEntity reports zero children even if it has a channel list, so
        // it shows no child rows.
        if (devices == null || devices.get(groupPosition).getDeviceEntity() == null
                || devices.get(groupPosition).getChannelEntities() == null) {
            return 0;
        } else {
            return devices.get(groupPosition).getChannelEntities().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (devices == null || devices.get(groupPosition) == null) {
            return null;
        } else {
            return devices.get(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceListBean device = devices.get(groupPosition);

        itemView = inflater.inflate(R.layout.cloud_storage_device_item, parent, false);
        bindDeviceItem(itemView, device, isExpanded, groupPosition);

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<DeviceListBean> getDevices() {
        return devices;
    }

    /**
     * The device name comes from the bean's deviceEntity field. The expand arrow is always hidden,
     * and the expanded state shows instead in the device icon's background: down when expanded, up
     * when collapsed.
     */
    public void bindDeviceItem(View itemView, DeviceListBean deviceItem, boolean isExpanded, int groupPosition) {
        deviceNameView = (TextView) itemView.findViewById(R.id.file_name);
        deviceNameView.setText(deviceItem.deviceEntity.getDeviceName());

        expandImg = (ImageView) itemView.findViewById(R.id.expand_img);
        deviceIcon = (ImageView) itemView.findViewById(R.id.device_icon);
        expandImg.setVisibility(View.GONE);
        if (isExpanded) {
            deviceIcon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_down_n);
        } else {
            deviceIcon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_up_n);
        }
    }

    public void bindChannelItem(View itemView, List<ChannelEntity> channelItemEntitys, int childPosition) {
        channelNameView = (TextView) itemView.findViewById(R.id.channel_name);
        // With a null channel list or a null entry, the row keeps the layout's default text.
        if (channelItemEntitys == null || channelItemEntitys.get(childPosition) == null) {
            return;
        }
        channelNameView.setText(channelItemEntitys.get(childPosition).getName());
    }

}
