/*
 * Keeps one shared copy of a channel's encode settings between EncodeConfigManager and a single
 * EncodeListener. startEncode asks the manager to load, and replies come back through the
 * EncodeCallback methods here. On result 0 these clone the returned info into currentInfo and
 * originalInfo, keep the capabilities and video standard, and report currentInfo. The setters edit
 * stream 0 of those copies, so they need a prior successful load.
 */
package app.play.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigManager;
import com.mm.buss.cctv.encode.ResolutionFormatter;

import java.util.ArrayList;

/**
 * 编码设置
 */
public class EncodeSettings implements EncodeConfigManager.EncodeCallback {
    /**
     * getInstance is synchronized, so concurrent first calls still build just one instance.
     */
    private static EncodeSettings instance;
    private CFG_ENCODE_INFO currentInfo;
    private EncodeCapabilities capabilities;
    private CFG_ENCODE_INFO originalInfo;
    private VideoStandar videoStandard;
    private EncodeListener listener;

    /**
     * Registering in the constructor makes the singleton the manager's callback as soon as it
     * exists.
     */
    private EncodeSettings() {
        EncodeConfigManager.getInstance().setListener(this);
    }

    public static synchronized EncodeSettings getInstance() {
        if (instance == null) {
            instance = new EncodeSettings();
        }
        return instance;
    }

    /**
     * Without a listener the result is dropped; a failed save is reported as onEncodeChanged.
     */
    @Override
    public void onSaveFailed(int result) {
        if (listener == null) {
            return;
        }
        listener.onEncodeChanged(result);
    }

    public interface EncodeListener {

        void onChannelSwitched(int result);

        void onEncodeChanged(int result);

        void onEncodeInfoListLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> list);

        void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar);
    }

    /**
     * Only one listener is held. A later call replaces it, and null makes every callback return
     * early.
     */
    public void setListener(EncodeListener encodeListener) {
        this.listener = encodeListener;
    }

    public void startEncode(Device device, int channel) {
        EncodeConfigManager.getInstance().loadEncodeConfig(device, channel);
    }

    public void saveEncodeInfo(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigManager.getInstance().saveEncodeConfig(device, channel, encodeInfo);
    }

    /**
     * Reads originalInfo and videoStandard directly. The parsed array is taken as width then
     * height, so {1280, 720} sets nWidth 1280 and nHeight 720.
     */
    public void setResolution(Device device, int channel, boolean isMain, String resolution) {
        CFG_VIDEO_FORMAT format = getVideoFormat(isMain, originalInfo);
        int[] size = ResolutionFormatter.parseResolution(resolution, videoStandard.videoStandar);
        format.nWidth = size[0];
        format.nHeight = size[1];

        // The edited originalInfo, not currentInfo, is sent for the capability reload.
        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channel, originalInfo);
    }

    public void setFrameRate(Device device, int channel, boolean isMain, int frameRate) {
        getVideoFormat(isMain, originalInfo).nFrameRate = frameRate;

        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channel, originalInfo);
    }

    /**
     * Writes both copies and triggers no reload, so the value also appears when a failed load
     * rebuilds currentInfo from originalInfo.
     */
    public void setBitRate(boolean isMain, int bitRate) {
        getVideoFormat(isMain, currentInfo).nBitRate = bitRate;
        getVideoFormat(isMain, originalInfo).nBitRate = bitRate;
    }

    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMain, CFG_ENCODE_INFO encodeInfo) {
        // Only entry 0 of each stream array is used; isMain true picks stuMainStream, false picks
        // stuExtraStream.
        return isMain ? encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    @Override
    public void onCapabilitiesLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // With no listener the reply is ignored, and the stored copies and capabilities stay
        // unchanged.
        if (listener == null) {
            return;
        }
        // 获取当前编码信息
        if (result == 0) {
            currentInfo = CloneUtils.clone(encodeInfo);
            originalInfo = CloneUtils.clone(encodeInfo);// 备份
            capabilities = encodeCapabilities;
            videoStandard = videoStandar;
        } else {
            currentInfo = CloneUtils.clone(originalInfo);
        }
        listener.onEncodeInfoLoaded(result, currentInfo, capabilities, videoStandard);
    }

    @Override
    public void onLoadFailed(int result) {
        if (listener == null) {
            return;
        }
        // A failed load is reported as onChannelSwitched.
        listener.onChannelSwitched(result);
    }

    @Override
    public void onOptionsLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> list) {
        if (listener == null) {
            return;
        }
        // 获取当前编码信息
        if (result == 0) {
            currentInfo = CloneUtils.clone(encodeInfo);
            originalInfo = CloneUtils.clone(encodeInfo);// 备份
            capabilities = encodeCapabilities;
            videoStandard = videoStandar;
        } else {
            currentInfo = CloneUtils.clone(originalInfo);
        }
        // Handled the same way as onCapabilitiesLoaded, with the option list passed on to
        // onEncodeInfoListLoaded.
        listener.onEncodeInfoListLoaded(result, currentInfo, capabilities, videoStandard, list);
    }
}
