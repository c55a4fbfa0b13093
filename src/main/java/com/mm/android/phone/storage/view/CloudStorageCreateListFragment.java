/*
 * Shows the channels of every device stored for the current account in a grid. It reuses the cloud
 * channel adapter but sends each tap to the storage order page instead of the record query. The
 * list is read once, from the local device and channel stores, when the view is set up, and the
 * title's back icon closes the activity.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.util.WebLinks;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.phone.storage.adapter.CloudStorageChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * "Create cloud storage" page (ContainActivity page 11): the channels of the user's cloud
 * devices; a tap opens the order page where a storage plan is bought.
 */
public class CloudStorageCreateListFragment<T extends IBasePresenter> extends BaseMvpFragment<T> implements View.OnClickListener {

    @Override
    protected void initPresenter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);
        View back = view.findViewById(R.id.title_left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // One account name keys both the device store and the channel store, so devices and
        // channels come from the same user's data.
        String user = ProviderHub.getApiAccountProvider().getUsername(3);
        List<ChannelEntity> channels = new ArrayList<>();
        // Channels are appended in the order the device store returns devices, with each device's
        // channels kept together.
        for (DeviceEntity device : DeviceDao.getInstance(getActivity(), user).getDeviceList()) {
            List<ChannelEntity> deviceChannels = ChannelDao.getInstance(getActivity(), user).getChannelListBySN(device.getSN());
            // A device whose channel list is null adds nothing.
            if (deviceChannels != null) {
                channels.addAll(deviceChannels);
            }
        }
        ((GridView) view.findViewById(R.id.cloud_storage_gv)).setAdapter(new CloudStorageChannelAdapter(getActivity(), channels) {
            // Overriding the click hook keeps the adapter's name rows but replaces its record
            // query launch, so no channel extras are sent to the order page.
            @Override
            protected void onChannelClicked(ChannelEntity channel) {
                WebLinks.openOrderPage(getActivity());
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other click does nothing.
        if (v.getId() == R.id.title_left_image) {
            getActivity().finish();
        }
    }
}
