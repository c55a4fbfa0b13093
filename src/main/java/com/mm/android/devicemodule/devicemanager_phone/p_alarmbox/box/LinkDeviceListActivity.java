/*
 * Lets the user pick one channel from devices grouped in an expandable list and returns the
 * channel's id and name to the caller. onCreate calls loadDevices, which builds one channel group
 * per device, finds the channel named by the "channelID" extra, then creates the adapter and list
 * with that group expanded. Tapping a child toggles it as the single selection, and expanding a
 * group collapses the previously expanded one. The save button and the back key both go through
 * returnResult, which returns the selection if there is one and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceChannelAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkDeviceListActivity extends BaseMvpActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView deviceListView;

    private DeviceChannelAdapter adapter;

    private List<Device> devices;

    private List<List<Channel>> channelGroups;

    /**
     * This index and selectedGroupIndex use -1 for "nothing selected" and are passed to the
     * adapter to mark the chosen row.
     */
    private int selectedChildIndex = -1;

    private int selectedGroupIndex = -1;

    private Channel selectedChannel;

    /**
     * Group currently expanded, or -1, used to collapse it when another group opens.
     */
    private int expandedGroup = -1;

    private void initListView(int position) {
        deviceListView = (ExpandableListView) findViewById(IdRes.link_device_list);
        deviceListView.setAdapter(adapter);
        deviceListView.setGroupIndicator(null);
        // -1 means no preselected channel, so no group is expanded or scrolled to.
        if (position != -1) {
            expandedGroup = position;
            deviceListView.setSelectedGroup(position);
            deviceListView.expandGroup(position);
        }
        deviceListView.setOnChildClickListener(this);
        deviceListView.setOnGroupExpandListener(this);
    }

    private void loadDevices() {
        int channelId = this.getIntent().getIntExtra("channelID", 0);
        // The default "from" of 2 adds type-1 devices to the type-0 list.
        int networkType = this.getIntent().getIntExtra("from", 2);
        devices = DeviceManager.instance().getAllDevice(0);
        // type 2 also lists the devices of type 1
        if (networkType == 2) {
            devices.addAll(DeviceManager.instance().getAllDevice(1));
        }
        if (devices == null) {
            return;
        }
        channelGroups = new ArrayList<List<Channel>>();

        // Each device gets exactly one group, so group i lines up with devices.get(i).
        for (Device dev : devices) {
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(dev.getId());
            if (channels.size() > 0) {
                List<Channel> temp = new ArrayList<Channel>();
                for (Channel channel : channels) {
                    // Channels whose preview number is not -1 are collected and removed, so a
                    // device whose channels have preview numbers -1, 0 and -1 keeps only the two
                    // with -1.
                    if (channel.getPreviewNo() != -1) {
                        temp.add(channel);
                    }
                }
                channels.removeAll(temp);
                channelGroups.add(channels);
            } else {
                // A device with no stored channels gets one default channel inserted and read
                // back, so its group is never empty.
                ChannelManager.instance().insertChannelsByDid(dev.getId(), new String[]{"Channel 01"});
                channels = ChannelManager.instance().getChannelsByDid(dev.getId());
                channelGroups.add(channels);
            }
        }
        // A channelID of 0 means no preselection. The labeled break stops at the first channel
        // with a matching id.
        if (channelId != 0) {
            outer:
            for (int i = 0; i < channelGroups.size(); i++) {
                List<Channel> channels = channelGroups.get(i);
                for (int j = 0; j < channels.size(); j++) {
                    if (channels.get(j).getId() == channelId) {
                        selectedGroupIndex = i;
                        selectedChildIndex = j;
                        selectedChannel = channels.get(j);
                        break outer;
                    }
                }
            }
        }

        // The same row layout is used for group and child rows. The selected indices let the
        // adapter mark the preselected channel.
        adapter = new DeviceChannelAdapter(LinkDeviceListActivity.this,
                LayoutRes.device_module_link_device_list_item, LayoutRes.device_module_link_device_list_item,
                devices, channelGroups, selectedGroupIndex, selectedChildIndex);
        initListView(selectedGroupIndex);
    }

    private void initTitleBar() {
        ImageView iv = (ImageView) findViewById(IdRes.title_left_image);
        iv.setBackgroundResource(DrawableRes.title_manage_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDeviceListActivity.this.finish();
            }
        });
        iv = (ImageView) findViewById(IdRes.title_right_image);
        iv.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(IdRes.title_right_text);
        tv.setVisibility(View.VISIBLE);
        tv.setText(StringRes.common_save);
        tv.setOnClickListener(this);
        tv = (TextView) findViewById(IdRes.title_center);
        tv.setText(StringRes.device_module_link_channel);
    }

    /**
     * Without a selection no result is set, so the caller receives Android's default
     * RESULT_CANCELED with no data.
     */
    protected void returnResult() {
        if (selectedChannel != null) {
            Intent data = new Intent();
            data.putExtra("channelID", selectedChannel.getId());
            data.putExtra("channelName", selectedChannel.getName());
            setResult(Activity.RESULT_OK, data);
        }
        this.finish();
    }

    @Override
    protected void initView() {
        initTitleBar();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Tapping the selected child again clears the selection; any other child replaces it. The
        // adapter is then redrawn to move the mark.
        if (selectedChildIndex == childPosition && selectedGroupIndex == groupPosition) {
            selectedChildIndex = -1;
            selectedGroupIndex = -1;
            selectedChannel = null;
        } else {
            selectedChildIndex = childPosition;
            selectedGroupIndex = groupPosition;
            selectedChannel = (Channel) parent.getExpandableListAdapter().getChild(groupPosition, selectedChildIndex);
        }
        adapter.setSelectedPosition(selectedGroupIndex, selectedChildIndex);
        adapter.notifyDataSetChanged();
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_right_text) {
            returnResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so view lookups made during base-class setup,
        // such as initView's title bar, find their views.
        setContentView(LayoutRes.device_module_link_devicelist_layout);
        super.onCreate(savedInstanceState);
        loadDevices();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group expanded.
        if (expandedGroup != -1 && expandedGroup != groupPosition) {
            deviceListView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also hands back the current selection, so it acts like save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
