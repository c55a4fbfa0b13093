/*
 * Lists a device's channels for a view, optionally keeping only channels whose entity reports the
 * "CCR" ability. dispatchIntentData stores the device and show mode from the intent, then calls
 * refreshChannels, which reads channels from a ChannelRepository and pushes the filtered or full
 * list to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelRepository;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectPresenter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter<T extends ChannelView, F extends ChannelModel>
        extends BasePresenter<T>
        implements DeviceSelectPresenter {
    private F channelModel;
    private Device device;
    private int showMode;
    /**
     * No code in this class assigns it, so it keeps the int default 0: showMode 0 turns on CCR
     * filtering, while the -1 default of a missing extra shows every channel.
     */
    private static int ccrShowMode;

    public ChannelListPresenter(T tView) {
        super(tView);
        channelModel = (F) new ChannelRepository();
    }

    /**
     * Needs device to have been set by dispatchIntentData first; a device id of -1 skips the
     * repository and shows an empty list.
     */
    public void refreshChannels() {
        List<Channel> channelList = new ArrayList<>();
        if(device.getId() != -1)
            channelList = channelModel.getChannels(device.getId());
        if (showMode == ccrShowMode) {
            List<Channel> ccrList = new ArrayList<>();
            for (Channel channel : channelList) {
                if (channel.getChannelEntity().hasAbility("CCR")) {
                    ccrList.add(channel);
                }
            }
            mView.get().showChannels(ccrList);
        } else {
            mView.get().showChannels(channelList);
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            device = (Device) data.getSerializableExtra("device");
            showMode = data.getIntExtra("showMode", -1);
            refreshChannels();
        }
    }

    @Override
    public Device getSelectedDevice() {
        return device;
    }
}
