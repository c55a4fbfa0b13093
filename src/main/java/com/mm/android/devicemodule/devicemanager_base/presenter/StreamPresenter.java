/*
 * Shows and edits the preview and playback stream, main or sub, of one device received by intent.
 * loadOptions reads the current types, shows preview through showPasswordText and playback through
 * showUsername, and keeps an index of 0 (main) or 1 (sub) for each. removeOption changes the
 * preview stream and selectIndex changes the playback stream; both write to the store and post
 * DEVICE_PREVIEW_STREAM_MODITY with the new types. Devices with an id of 1000000 or more are
 * handled as cloud devices through DeviceDao and ChannelDao, and all others through DeviceManager
 * and ChannelManager.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SelectionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TextFieldView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import java.util.ArrayList;

public class StreamPresenter<T extends TextFieldView> extends BasePresenter<T> implements SelectionPresenter {

    /**
     * Index 0 is main and 1 is extra, matching the 0/1 indexes kept below.
     */
    private ArrayList<String> streamNames = new ArrayList<>();
    /**
     * 0 for main, 1 for sub; returned by getOptionCount.
     */
    private int previewStreamType;
    /**
     * 0 for main, 1 for sub; returned by getSelectedIndex.
     */
    private int playbackStreamType;
    private Device device;

    public StreamPresenter(T view, Context context) {
        super(view);
        streamNames.add(context.getString(StringRes.dev_stream_main));
        streamNames.add(context.getString(StringRes.dev_stream_extra));

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void loadOptions() {
        int streamType;
        if (device.getId() >= 1000000) {
            if(device.getCloudDevice().getChannelCount() == 1) {
                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
                if(channelEntity != null) {
                    streamType = channelEntity.getPreviewStream();
                }
                else{
                    streamType = 3;
                }
            }
            else {
                streamType = device.getCloudDevice().getPreviewType();
            }
            mView.get().showPasswordText(streamType == 2 ? "main" : "sub");
            previewStreamType = streamType == 2 ? 0 : 1;
            streamType = device.getPlaybackType();
            mView.get().showUsername(streamType == 1 ? "main" : "sub");
            playbackStreamType = streamType == 1 ? 0 : 1;
        } else {
            // The intent's copy is replaced by the current local record before anything is read.
            device = DeviceManager.instance().getDeviceByID(device.getId());
            if (device.getChannelCount() == 1) {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0);
                if(channel != null) {
                    streamType = channel.getPreviewStream();
                }
                else {
                    streamType = 1;
                }
            } else {
                streamType = device.getPreviewType();
            }
            mView.get().showPasswordText(streamType == 0 ? "main" : "sub");
            previewStreamType = streamType == 0 ? 0 : 1;
            streamType = device.getPlaybackType();
            mView.get().showUsername(streamType == 1 ? "main" : "sub");
            playbackStreamType = streamType == 1 ? 0 : 1;
        }
    }

    @Override
    public void selectIndex(int which) {
        int streamType;
        playbackStreamType = which;
        mView.get().showUsername(which == 0 ? "main" : "sub");
        Bundle data = new Bundle();
        if (this.device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(this.device.getIp());
            streamType = which == 0 ? 1 : 2;
            deviceEntity.setPlaybackType(streamType);
            deviceDao.updateDevice(deviceEntity);
            data.putInt("devPreviewType", deviceEntity.getPreviewType());
            data.putInt("devPlaybackType", deviceEntity.getPlaybackType());
        } else {
            streamType = which == 0 ? 1 : 2;
            this.device.setPlaybackType(streamType);
            DeviceManager.instance().updateDevice(this.device);
            // Local preview codes 0/1 are shifted by 2 onto the cloud-style 2/3, so a local sub
            // stream (1) is sent as 3, the same as a cloud one.
            data.putInt("devPreviewType", (this.device.getPreviewType() + 2));
            data.putInt("devPlaybackType", this.device.getPlaybackType());
        }
        data.putString("deviceId", String.valueOf(this.device.getId()));
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, data);
    }

    @Override
    public int getOptionCount() {
        return previewStreamType;
    }

    @Override
    public int getSelectedIndex() {
        return playbackStreamType;
    }

    @Override
    public ArrayList<String> getOptionNames() {
        return streamNames;
    }

    @Override
    public void removeOption(int which) {
        previewStreamType = which;
        mView.get().showPasswordText(which == 0 ? "main" : "sub");
        int streamType;
        Bundle data = new Bundle();
        if (device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(this.device.getIp());
            streamType = which == 0 ? 2 : 3;
            deviceEntity.setPreviewType(streamType);
            deviceDao.updateDevice(deviceEntity);
            // Copies the entity's playback type so the final devPlaybackType put below matches it.
            this.device.setPlaybackType(deviceEntity.getPlaybackType());
            data.putInt("devPreviewType", deviceEntity.getPreviewType());
            data.putInt("devPlaybackType", deviceEntity.getPlaybackType());

            ChannelDao dao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(),ProviderHub.getApiAccountProvider().getUsername(3));
            streamType = which == 0 ? 2 : 3;
            dao.updateChannelsStreamType(device.getIp(),streamType);

        } else {
            streamType = which == 0 ? 0 : 1;
            this.device.setPreviewType(streamType);
            DeviceManager.instance().updateDevice(this.device);
            data.putInt("devPreviewType", (this.device.getPreviewType() + 2));
            data.putInt("devPlaybackType", this.device.getPlaybackType());

            ChannelManager manager = ChannelManager.instance();
            streamType = which == 0 ? 0 : 1;
            manager.updateChannelsStreamType(device.getId(),streamType);

        }
        // Put again after both branches from this.device; for cloud devices that value was just
        // copied from the entity, so it equals the one put above.
        data.putInt("devPlaybackType", this.device.getPlaybackType());
        data.putString("deviceId", String.valueOf(this.device.getId()));
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, data);
    }
}
