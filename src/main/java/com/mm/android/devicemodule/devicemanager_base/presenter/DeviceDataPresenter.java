/*
 * Loads one device's channel list into a ChannelListView. dispatchIntentData stores the deviceId
 * extra and calls refreshList at once, which asks the model for that device's channels.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelRepository;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.EmptyPresenter;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataPresenter<T extends ChannelListView, M extends ChannelModel>
        extends BasePresenter<T> implements EmptyPresenter {
    protected M model;
    /**
     * Stays 0 until dispatchIntentData sets it, so refreshList called before then queries device
     * 0.
     */
    int deviceId;

    public DeviceDataPresenter(T view) {
        super(view);
        // The model is always a ChannelRepository, cast unchecked to M.
        model = (M) new ChannelRepository();
    }

    public void refreshList() {
        List channelInfoList = new ArrayList<>();
        // -1 means the intent had no deviceId; the view then receives an empty list instead of a
        // query result.
        if (deviceId != -1) {
            channelInfoList = model.getChannels(deviceId);
        }
        mView.get().showChannelList(channelInfoList);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceId = data.getIntExtra("deviceId", -1);
            refreshList();
        }
    }
}
