/*
 * Holds one channel's video color configuration. load stores the device and channel and hands a
 * reused AV_CFG_ChannelVideoColor to VideoColorManager. resetToDefault rewrites its entries, and
 * save sends it back for the stored device and channel, which before any load are null and 0.
 */
package app.play.color;

import app.videocolor.VideoColorManager;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * 视频色彩设置
 */
public class VideoColorSetting {

    private Device device;
    private int channel;
    public AV_CFG_ChannelVideoColor colorConfig;

    public void load(Device device, int channel) {
        this.device = device;
        this.channel = channel;
        // Created once and reused by later loads, so getColorConfig keeps returning the same
        // instance.
        if (colorConfig == null) {
            colorConfig = new AV_CFG_ChannelVideoColor();
        }
        VideoColorManager.getInstance().getVideoColor(device, channel, colorConfig);
    }

    public void resetToDefault() {
        // With nColorNum 2, entries 0 and 1 get 50 for all four fields; a null or too-short
        // stuColor skips the loop.
        if (colorConfig != null && colorConfig.stuColor != null && colorConfig.stuColor.length >= colorConfig.nColorNum) {
            for (int i = 0; i < colorConfig.nColorNum; i++) {
                AV_CFG_VideoColor color = colorConfig.stuColor[i];
                // 恢复默认值
                color.nBrightness = 50;
                color.nContrast = 50;
                color.nHue = 50;
                color.nSaturation = 50;
            }
        }
        // save runs even when the guard skipped the reset.
        save();
    }

    public void save() {
        VideoColorManager.getInstance().setVideoColor(device, channel, colorConfig);
    }

    public AV_CFG_ChannelVideoColor getColorConfig() {
        return colorConfig;
    }
}
