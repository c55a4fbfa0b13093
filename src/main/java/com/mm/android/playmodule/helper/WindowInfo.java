/*
 * Collects the device, channel and playback details of one play window, starting from ids of "0"
 * and a window index of -1. The setters only store values. setWindowChannelInfo then copies the
 * current fields into a Hashtable and files it in winInfoMap under the channel info's window
 * index, so those fields must be set before it is called. The id getters turn an empty or "null"
 * id back into "0".
 */
package com.mm.android.playmodule.helper;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 窗口配置信息
 */
public class WindowInfo {
    String deviceId = "0";
    String deviceSn = "0";
    int windowIndex = -1;
    String channelId = "0";
    boolean canReuse = false;
    boolean canOptTalk = false;
    Device device;
    Channel channel;
    CameraType cameraType = CameraType.direct;
    /**
     * One entry per window index; created here so setWindowChannelInfo can always add to it.
     */
    HashMap<Integer, Hashtable<String, Object>> winInfoMap = new HashMap<>();
    WindowChannelInfo windowChannelInfo;
    long startPlayTime = 0;
    String playRequestId = "";
    boolean offlineDevice;

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public Device getDevice() {
        return this.device;
    }

    public String getDeviceId() {
        // Normalizes in place: the field itself is rewritten to "0", so later reads see the same
        // value.
        if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("null")) {
            deviceId = "0";
        }
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public HashMap<Integer, Hashtable<String, Object>> getWinInfoMap() {
        return winInfoMap;
    }

    public String getPlayRequestId() {
        return this.playRequestId;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public WindowChannelInfo getWindowChannelInfo() {
        return windowChannelInfo;
    }

    public boolean isCanOptTalk() {
        return canOptTalk;
    }

    public boolean isCanReuse() {
        return canReuse;
    }

    public boolean isOfflineDevice() {
        return offlineDevice;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Camera parameters carry the channel's number on its device, not its id: it is kept apart
     * from the channel id, as the number that getWindowIndex answers.
     */
    public void setChannelId(int channelNum) {
        this.windowIndex = channelNum;
    }

    /**
     * The channel's number on its device; without a channel, the number the camera carries.
     */
    public int getChannelNum() {
        // Prefers the channel record's number once setChannel has been called; e.g. with no
        // channel and setChannelId(3), this returns 3.
        return channel != null ? channel.getNum() : windowIndex;
    }

    public String getDeviceName() {
        return device != null ? device.getDeviceName() : "";
    }

    public String getChannelName() {
        return channel != null ? channel.getName() : "";
    }

    public void setCanReuse(boolean canReuse) {
        this.canReuse = canReuse;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("null")) {
            // Same normalization as getDeviceId.
            channelId = "0";
        }
        return channelId;
    }

    public void setPlayRequestId(String requestid) {
        this.playRequestId = requestid;
    }

    public void setCanOptTalk(boolean canOptTalk) {
        this.canOptTalk = canOptTalk;
    }

    public Channel getChannel() {
        return this.channel;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setOfflineDevice(boolean offlineDevice) {
        this.offlineDevice = offlineDevice;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    /**
     * The table is a snapshot: fields changed after this call are not reflected in it until it is
     * called again.
     */
    public void setWindowChannelInfo (WindowChannelInfo windowChannelInfo) {
        this.windowChannelInfo = windowChannelInfo;
        Hashtable<String, Object> html = new Hashtable<String, Object>();
        html.put("channel_id", channelId);
        html.put("device_id", deviceId);
        html.put("device_sn", deviceSn);
        html.put("can_reuse", canReuse);
        html.put("can_opt_talk", canOptTalk);
        // Hashtable rejects null values, so device and channel are stored only when present;
        // readers must allow for these keys being absent.
        if (device != null)
            html.put("deviceInfo", device);
        if (channel != null)
            html.put("channelInfo", channel);
        // Primitive values are boxed to Long and Boolean when stored.
        html.put("start_play_time", startPlayTime);
        html.put("play_request_id", playRequestId);
        html.put("is_offline_device", offlineDevice);
        // A second call for the same window index replaces that window's earlier table.
        winInfoMap.put(windowChannelInfo.getWinIndex(), html);
    }

    public enum CameraType {
        direct, rtsp, http, file, cloud
    }
}
