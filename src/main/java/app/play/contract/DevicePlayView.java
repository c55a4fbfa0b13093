/*
 * Adds device-level play setters to PlayView. showDevicePlay takes the device, channel and stream
 * type together, while the others set one value each.
 */
package app.play.contract;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * 设备播放页面 View。
 */
public interface DevicePlayView extends PlayView {
    void showDevicePlay(Device device, int channel, int streamType);

    void showDeviceName(String channelName);

    void setSplitMode(int splitMode);

    void setStreamType(int mainStreamState);

    void setAudioEnabled(boolean enabled);

    void setTalkEnabled(boolean enabled);

    void setFullScreen(boolean isFullscreen);
}
