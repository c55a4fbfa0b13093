/*
 * Keeps the encode settings of one device channel as two copies: encodeInfo, which is handed to
 * the listener, and backupInfo, which holds pending edits. The constructor registers this object
 * as EncodeConfigManager's callback, so load results come back through onOptionsLoaded or
 * onCapabilitiesLoaded. A successful load replaces both copies with separate clones. Setters that
 * change what the device can offer (resolution, compression, frame rate) edit only backupInfo and
 * then ask the manager to reload capabilities for that edited config. The other setters write the
 * same value into both copies at once and never contact the device. Callbacks that arrive while no
 * listener is set are dropped.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeCapabilityUtils;
import com.mm.buss.cctv.encode.EncodeConfigManager;
import com.mm.buss.cctv.encode.ResolutionFormatter;

import java.util.ArrayList;

public class EncodeConfig implements EncodeConfigManager.EncodeCallback {
    /**
     * Created on first call to the synchronized getInstance and shared by all callers. reset()
     * clears its state but keeps the instance.
     */
    private static EncodeConfig instance;
    private EncodeListener listener;
    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    /**
     * Null until a load succeeds. Every setter needs a successful load first, because it
     * dereferences this copy, backupInfo, or both.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private CFG_ENCODE_INFO backupInfo;

    private EncodeConfig() {
        EncodeConfigManager.getInstance().setListener(this);
    }

    public static synchronized EncodeConfig getInstance() {
        if (null == instance) {
            instance = new EncodeConfig();
        }
        return instance;
    }

    public void setListener(EncodeListener listener) {
        this.listener = listener;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return encodeInfo;
    }

    /**
     * The listener is cleared as well, so any load or save callback after this returns without
     * doing anything until setListener is called again.
     */
    public void reset() {
        encodeInfo = null;
        backupInfo = null;
        capabilities = null;
        videoStandard = null;
        listener = null;
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    public void getCapabilitiesAsync(Device device, int channel) {
        EncodeConfigManager.getInstance().loadEncodeOptions(device, channel);
    }

    public void getEncodeConfigAsync(Device device, int channel) {
        EncodeConfigManager.getInstance().loadEncodeConfig(device, channel);
    }

    /**
     * The width and height come from ResolutionFormatter using the stored video standard, so a
     * load must already have filled videoStandard. Only backupInfo changes here, and the
     * capability reload that follows reports back through onCapabilitiesLoaded.
     */
    public void setResolution(Device device, int channel, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, backupInfo);

        int[] r = ResolutionFormatter.parseResolution(resolution, videoStandard.videoStandar);
        videoFormat.nWidth = r[0];
        videoFormat.nHeight = r[1];

        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channel, backupInfo);
    }

    public void setEncodeInfoAsync(Device device, int channel, String channelName, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigManager.getInstance().saveChannelName(device, channel, encodeInfo, channelName);
    }

    /**
     * Matches the name first against COMPRESSION_NAMES, where the index becomes emCompression, and
     * then against PROFILE_NAMES, where a match overrides that with 7. For example,
     * PROFILE_NAMES[0] gives emCompression 7, abProfile true and emProfile 1. If the name matches
     * neither table, the format stays unchanged but capabilities are still reloaded.
     */
    public void setCompression(Device device, int channel, boolean isMainStream, String compression) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, backupInfo);
        for (int i = 0; i < EncodeCapabilityUtils.COMPRESSION_NAMES.length; i++) {
            if (EncodeCapabilityUtils.COMPRESSION_NAMES[i].equals(compression)) {
                videoFormat.emCompression = i;
                break;
            }
        }
        // profile entries use compression type 7 with a 1-based profile index
        for (int i = 0; i < EncodeCapabilityUtils.PROFILE_NAMES.length; i++) {
            if (EncodeCapabilityUtils.PROFILE_NAMES[i].equals(compression)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channel, backupInfo);
    }

    /**
     * The stored value is the passed index plus one. For example, index 0 is written as
     * emImageQuality 1 in both copies.
     */
    public void setImageQuality(boolean isMainStream, int emImageQuality) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupFormat = getVideoFormat(isMainStream, backupInfo);
        backupFormat.emImageQuality = videoFormat.emImageQuality = emImageQuality + 1;
    }

    /**
     * Turning video off also turns audio off in both copies. Turning it on leaves audio as it was.
     */
    public void setVideoEnable(boolean isMainStream, boolean en) {
        CFG_VIDEOENC_OPT videoEncOpt = getVideoOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT backupEncOpt = getVideoOpt(isMainStream, backupInfo);
        videoEncOpt.bVideoEnable = en;
        backupEncOpt.bVideoEnable = en;
        if (!en) {
            videoEncOpt.bAudioEnable = false;
            backupEncOpt.bAudioEnable = false;
        }
    }

    public void setBitRateControl(boolean isMainStream, int bitRateControl) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupFormat = getVideoFormat(isMainStream, backupInfo);
        videoFormat.emBitRateControl = bitRateControl;
        backupFormat.emBitRateControl = bitRateControl;
    }

    public void setFrameRate(Device device, int channel, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, backupInfo);
        videoFormat.nFrameRate = frameRate;
        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channel, backupInfo);
    }

    /**
     * Reads only element 0 of the main or extra stream array. Other entries are never touched by
     * any setter here.
     */
    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO config) {
        CFG_VIDEO_FORMAT videoFormat;
        if (isMainStream) {
            videoFormat = config.stuMainStream[0].stuVideoFormat;
        } else {
            videoFormat = config.stuExtraStream[0].stuVideoFormat;
        }
        return videoFormat;
    }

    public void setBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupFormat = getVideoFormat(isMainStream, backupInfo);
        videoFormat.nBitRate = bitRate;
        backupFormat.nBitRate = bitRate;
    }

    @Override
    public void onSaveFailed(int errorCode) {
        if (listener == null) {
            return;
        }
        listener.onStatusChanged(errorCode);
    }

    public void setAudioEnable(boolean isMainStream, boolean audioEnable) {
        CFG_VIDEOENC_OPT videoEncOpt = getVideoOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT backupEncOpt = getVideoOpt(isMainStream, backupInfo);
        videoEncOpt.bAudioEnable = audioEnable;
        backupEncOpt.bAudioEnable = audioEnable;
    }


    private CFG_VIDEOENC_OPT getVideoOpt(boolean isMainStream, CFG_ENCODE_INFO config) {
        CFG_VIDEOENC_OPT videoEncOpt;
        if (isMainStream) {
            videoEncOpt = config.stuMainStream[0];
        } else {
            videoEncOpt = config.stuExtraStream[0];
        }
        return videoEncOpt;
    }

    @Override
    public void onCapabilitiesLoaded(int status, CFG_ENCODE_INFO encodeInfo,
                                     EncodeCapabilities capabilities, VideoStandar videoStandard) {
        if (listener == null) {
            return;
        }
        // On status 0, two separate clones are stored so that later edits to backupInfo do not
        // show in encodeInfo. On any other status, encodeInfo is rebuilt from a clone of
        // backupInfo, and capabilities and videoStandard keep their earlier values.
        if (status == 0) {
            this.encodeInfo = CloneUtils.clone(encodeInfo);
            backupInfo = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandard;
        } else {
            this.encodeInfo = CloneUtils.clone(backupInfo);
        }
        listener.onConfigLoaded(status, this.encodeInfo, this.capabilities, this.videoStandard);
    }

    @Override
    public void onLoadFailed(int errorCode) {
        if (listener == null) {
            return;
        }
        listener.onError(errorCode);
    }

    /**
     * Follows the same copy rules as onCapabilitiesLoaded, but also forwards the device's channel
     * names unchanged to onConfigLoadedWithList.
     */
    @Override
    public void onOptionsLoaded(int status, CFG_ENCODE_INFO encodeInfo,
                                EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channelNames) {
        if (listener == null) {
            return;
        }
        if (status == 0) {
            this.encodeInfo = CloneUtils.clone(encodeInfo);
            backupInfo = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        } else {
            this.encodeInfo = CloneUtils.clone(backupInfo);
        }
        listener.onConfigLoadedWithList(status, this.encodeInfo, this.capabilities, this.videoStandard, channelNames);
    }

    public interface EncodeListener {
        void onConfigLoadedWithList(int status, CFG_ENCODE_INFO encodeInfo,
                                    EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channelNames);

        void onConfigLoaded(int status, CFG_ENCODE_INFO encodeInfo,
                            EncodeCapabilities capabilities, VideoStandar videoStandard);

        void onError(int errorCode);

        void onStatusChanged(int errorCode);

    }
}
