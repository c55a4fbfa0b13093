/*
 * Keeps a working copy and a backup copy of one channel's encode configuration, which
 * EncodeConfigManager fills through its listener methods, and passes each result to a single
 * registered EncodeCallback. queryEncodeConfig and saveEncodeConfig only start manager calls;
 * their results arrive in onOptionsLoaded or onCapabilitiesLoaded. Those clone the incoming config
 * into both copies on success and restore the working copy from the backup on failure. Setters for
 * quality, enable flags, bit rate and bit rate control write both copies. Resolution, compression
 * and frame rate edit only the backup and then ask the manager to recompute capabilities from it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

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

public class RemoteEncodeConfig implements EncodeConfigManager.EncodeCallback {
    /**
     * Lazily created singleton, so the constructor's listener registration with
     * EncodeConfigManager happens once per process.
     */
    private static RemoteEncodeConfig instance;

    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    private CFG_ENCODE_INFO encodeInfo;
    /**
     * Edited by setResolution, setCompression and setFrameRate before a capability reload, and
     * cloned back into encodeInfo whenever a load reports failure.
     */
    private CFG_ENCODE_INFO backupInfo;
    private RemoteEncodeConfig.EncodeCallback callback;

    private RemoteEncodeConfig() {
        EncodeConfigManager.getInstance().setListener(this);
    }

    public static synchronized RemoteEncodeConfig getInstance() {
        if (instance == null) {
            instance = new RemoteEncodeConfig();
        }
        return instance;
    }

    public void setCallback(RemoteEncodeConfig.EncodeCallback callback) {
        this.callback = callback;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return encodeInfo;
    }

    /**
     * After this, every setter dereferences null copies until the next successful load, and load
     * results are dropped because no callback is set.
     */
    public void clearState() {
        encodeInfo = null;
        backupInfo = null;
        capabilities = null;
        videoStandard = null;
        callback = null;
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    public void queryEncodeConfig(Device device, int channelId) {
        EncodeConfigManager.getInstance().loadEncodeOptions(device, channelId);
    }

    public void saveEncodeConfig(Device device, int channelId) {
        EncodeConfigManager.getInstance().loadEncodeConfig(device, channelId);
    }

    public void setResolution(Device device, int channelId, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, backupInfo);

        // Needs videoStandard from a successful load; it decides how the resolution text maps to a
        // width and height pair.
        int[] widthHeight = ResolutionFormatter.parseResolution(resolution, videoStandard.videoStandar);

        videoFormat.nWidth = widthHeight[0];
        videoFormat.nHeight = widthHeight[1];

        // Only backupInfo holds the new size here; encodeInfo picks it up when
        // onCapabilitiesLoaded succeeds and clones the returned config into both copies.
        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channelId, backupInfo);
    }

    public void setEncodeInfo(Device device, int channelId, String channelName, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigManager.getInstance().saveChannelName(device, channelId, encodeInfo, channelName);
    }

    /**
     * The resolution parameter holds a compression or profile name. A compression match stores its
     * index. A profile match then forces emCompression to 7 and stores index plus one, so profile
     * index 0 becomes emProfile 1. With no match nothing changes, but capabilities are still
     * reloaded.
     */
    public void setCompression(Device device, int channelId, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, backupInfo);

        for (int i = 0; i < EncodeCapabilityUtils.COMPRESSION_NAMES.length; i++) {
            if (EncodeCapabilityUtils.COMPRESSION_NAMES[i].equals(resolution)) {
                videoFormat.emCompression = i;
                break;
            }
        }

        for (int i = 0; i < EncodeCapabilityUtils.PROFILE_NAMES.length; i++) {
            if (EncodeCapabilityUtils.PROFILE_NAMES[i].equals(resolution)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }

        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channelId, backupInfo);
    }

    public void setImageQuality(boolean isMainStream, int imageQuality) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainStream, backupInfo);

        // The caller passes a zero-based quality index and the stored value is one higher; for
        // example, 2 is stored as 3 in both copies.
        backupVideoFormat.emImageQuality = (videoFormat.emImageQuality = (imageQuality + 1));
    }

    public void setVideoEnable(boolean isMainStream, boolean videoEnable) {
        CFG_VIDEOENC_OPT videoEncOpt = getEncodeOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT backupVideoEncOpt = getEncodeOpt(isMainStream, backupInfo);

        backupVideoEncOpt.bVideoEnable = (videoEncOpt.bVideoEnable = videoEnable);

        // Turning video off also clears audio in both copies; turning it on leaves the audio flag
        // as it was.
        if (videoEnable == false) {
            backupVideoEncOpt.bAudioEnable = (videoEncOpt.bAudioEnable = false);
        }

    }

    public void setBitRateControl(boolean isMainStream, int emBitRateControl) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainStream, backupInfo);

        videoFormat.emBitRateControl = emBitRateControl;
        backupVideoFormat.emBitRateControl = emBitRateControl;
    }

    public void setFrameRate(Device device, int channelId, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainStream, backupInfo);

        backupVideoFormat.nFrameRate = frameRate;
        EncodeConfigManager.getInstance().loadEncodeCapabilities(device, channelId, backupInfo);
    }

    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        // Only element 0 of each stream array is read or edited.
        CFG_VIDEO_FORMAT videoFormat = isMainStream ? encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
        return videoFormat;
    }

    public void setBitRate(boolean isMainStream, int nBitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainStream, backupInfo);

        videoFormat.nBitRate = nBitRate;
        backupVideoFormat.nBitRate = nBitRate;
    }

    @Override
    public void onSaveFailed(int errorType) {
        if (callback == null) {
            return;
        }
        callback.onEncodeSaved(errorType);
    }

    @Override
    public void onLoadFailed(int errorType) {
        if (callback == null) {
            return;
        }
        callback.onEncodeError(errorType);
    }

    public void setAudioEnable(boolean isMainStream, boolean audioEnable) {
        CFG_VIDEOENC_OPT videoEncOpt = getEncodeOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT backupVideoEncOpt = getEncodeOpt(isMainStream, backupInfo);

        videoEncOpt.bAudioEnable = audioEnable;
        backupVideoEncOpt.bAudioEnable = audioEnable;
    }

    private CFG_VIDEOENC_OPT getEncodeOpt(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        return isMainStream ? encodeInfo.stuMainStream[0] : encodeInfo.stuExtraStream[0];
    }

    @Override
    public void onCapabilitiesLoaded(int errorType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        // With no callback, the result is discarded entirely and neither copy is touched.
        if (callback == null) {
            return;
        }
        if (errorType == 0) {
            // Two separate clones keep the working and backup copies from sharing objects with
            // each other or with the manager's config.
            this.encodeInfo = CloneUtils.clone(encodeInfo);
            this.backupInfo = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        } else {
            // On failure the working copy becomes a clone of the backup, including any edits
            // already made to the backup. capabilities and videoStandard keep their earlier
            // values.
            this.encodeInfo = CloneUtils.clone(backupInfo);
        }

        callback.onEncodeInfoLoaded(errorType, this.encodeInfo, this.capabilities, this.videoStandard);
    }

    @Override
    public void onOptionsLoaded(int errorType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> resolutions) {
        if (callback == null) {
            return;
        }
        if (errorType == 0) {
            this.encodeInfo = CloneUtils.clone(encodeInfo);
            this.backupInfo = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        } else {
            this.encodeInfo = CloneUtils.clone(backupInfo);
        }

        // resolutions is passed through as received, whether or not the load succeeded.
        callback.onEncodeInfoLoadedWithList(errorType, this.encodeInfo, this.capabilities, this.videoStandard, resolutions);

    }

    public interface EncodeCallback {
        void onEncodeError(int errorType);

        void onEncodeInfoLoaded(int errorType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar);

        void onEncodeInfoLoadedWithList(int errorType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> resolutions);

        void onEncodeSaved(int errorType);
    }
}
