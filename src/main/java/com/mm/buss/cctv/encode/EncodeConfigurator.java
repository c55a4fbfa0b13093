/*
 * Reads and writes a device's Encode and ChannelTitle configuration through CommonConfigServer,
 * and builds EncodeCapabilities through NetSDK. On the main path, queryEncodeCapabilities reads
 * the video standard and packs the current encode info into JSON to ask the device for its caps.
 * It then fills compression types, sorted resolution lists, a frame-rate ceiling and a bit-rate
 * range for stream 0 of both the main and extra formats. The caller's CFG_ENCODE_INFO is changed
 * along the way: I-frame intervals are reset and frame rates above the ceiling are lowered.
 * Methods return 0 on success and an error code otherwise.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeConfigurator {
    /**
     * Created lazily on the first getInstance call; the class holds no other state.
     */
    private static EncodeConfigurator instance;

    public static EncodeConfigurator getInstance(){
        if(instance == null){
            instance = new EncodeConfigurator();
        }

        return instance;
    }

    public int setEncodeConfig(long loginHandle, int nChannelID, CFG_ENCODE_INFO nCommandObject) {


        // A null config returns -1 before any device call. Otherwise stuMainStream and
        // stuExtraStream must each have an element 0.
        if (nCommandObject == null) {
            return -1;
        }

        // Each stream's I-frame interval is set to twice its frame rate, so 25 fps gives 50. The
        // cast drops any fraction, so 12.7 fps gives 25.
        int defaultIFrameInterval = (int) (nCommandObject.stuMainStream[0].stuVideoFormat.nFrameRate * 2);
        nCommandObject.stuMainStream[0].stuVideoFormat.nIFrameInterval = defaultIFrameInterval;
        defaultIFrameInterval = (int) (nCommandObject.stuExtraStream[0].stuVideoFormat.nFrameRate * 2);
        nCommandObject.stuExtraStream[0].stuVideoFormat.nIFrameInterval = defaultIFrameInterval;

        IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
        inParam.nChannelID = nChannelID;
        inParam.nCommand = "Encode";
        inParam.nCommandObject = nCommandObject;
        OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
        // On failure this returns the SDK's last error, whereas getEncodeConfig and setChannelName
        // return the code from their out parameter.
        if (!CommonConfigServer.instance().setNewDevConfig(loginHandle, inParam, outParam)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    public int getEncodeConfig(long loginHandle, int nChannelID, CFG_ENCODE_INFO nCommandObject) {
        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        inParam.nChannelID = nChannelID;
        inParam.nStrCommand = "Encode";
        OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
        // The caller's object is passed in as the output and only a code is returned, so the
        // caller reads the loaded config from that object.
        outParam.outData = nCommandObject;
        if(!CommonConfigServer.instance().getNewDevConfig(loginHandle, inParam, outParam)) {
            return outParam.nErrorCode;
        }
        return 0 ;
    }

    /**
     * Sets each stream's FPSMax and then lowers its frame rate to that value if it is higher. A
     * nonzero nFPSMax from the caps is used directly. Otherwise the per-resolution table is
     * indexed by ResolutionFormatter's index for the stream's current size, and 25 is used if that
     * index is negative or the entry is 0. For example, nFPSMax 0, index 3 and a table entry of 0
     * give FPSMax 25, and a configured 30 fps drops to 25.
     */
    private void adjustFrameRates(NET_OUT_ENCODE_CFG_CAPS net_encodecaps, CFG_ENCODE_INFO encode_info, EncodeCapabilities capabilities) {
        if(net_encodecaps.stuMainFormatCaps[0].nFPSMax != 0) {
            capabilities.mainFormat[0].FPSMax = net_encodecaps.stuMainFormatCaps[0].nFPSMax;
        } else {
            int imageSizeIn = ResolutionFormatter.getResolutionIndex(encode_info.stuMainStream[0].stuVideoFormat.nWidth, encode_info.stuMainStream[0].stuVideoFormat.nHeight);
            if(imageSizeIn < 0 || net_encodecaps.stuMainFormatCaps[0].nResolutionFPSMax[imageSizeIn] == 0) {
                capabilities.mainFormat[0].FPSMax = 25;
            } else {

                capabilities.mainFormat[0].FPSMax = net_encodecaps.stuMainFormatCaps[0].nResolutionFPSMax[imageSizeIn];
            }
        }

        if(encode_info.stuMainStream[0].stuVideoFormat.nFrameRate > capabilities.mainFormat[0].FPSMax) {
            encode_info.stuMainStream[0].stuVideoFormat.nFrameRate = capabilities.mainFormat[0].FPSMax;
        }

        if(net_encodecaps.stuExtraFormatCaps[0].nFPSMax != 0) {
            capabilities.extraFormat[0].FPSMax = net_encodecaps.stuExtraFormatCaps[0].nFPSMax;
        } else {
            int extraImageSizeIn = ResolutionFormatter.getResolutionIndex(encode_info.stuExtraStream[0].stuVideoFormat.nWidth, encode_info.stuExtraStream[0].stuVideoFormat.nHeight);
            if(extraImageSizeIn < 0 || net_encodecaps.stuExtraFormatCaps[0].nResolutionFPSMax[extraImageSizeIn] == 0) {
                capabilities.extraFormat[0].FPSMax = 25;
            } else {
                capabilities.extraFormat[0].FPSMax = net_encodecaps.stuExtraFormatCaps[0].nResolutionFPSMax[extraImageSizeIn];
            }
        }

        if(encode_info.stuExtraStream[0].stuVideoFormat.nFrameRate > capabilities.extraFormat[0].FPSMax) {
            encode_info.stuExtraStream[0].stuVideoFormat.nFrameRate = capabilities.extraFormat[0].FPSMax;
        }

    }

    /**
     * Encodes the name as UTF-8 into a zero-filled 64-byte buffer, where unused bytes stay 0 and a
     * name of exactly 64 bytes leaves no trailing 0. A name longer than 64 UTF-8 bytes makes
     * arraycopy throw IndexOutOfBoundsException, and a null name throws NullPointerException.
     */
    public int setChannelName(long loginHandle, int nChannelID, String channelName) {
        IN_SetNewDevConfig stuSetIn = new IN_SetNewDevConfig();
        stuSetIn.nChannelID = nChannelID;
        stuSetIn.nCommand = "ChannelTitle";
        AV_CFG_ChannelName nCommandObject = new AV_CFG_ChannelName();
        byte newChannelName[];
        byte szName[] = new byte[64];
        try {
            newChannelName = channelName.getBytes("utf-8");
            System.arraycopy(newChannelName, 0, szName, 0,
                    newChannelName.length);
            nCommandObject.szName = szName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // -1 is returned without any device call.
            return -1;
        }
        stuSetIn.nCommandObject = nCommandObject;
        OUT_SetNewDevConfig stuSetOut = new OUT_SetNewDevConfig();
        if (!CommonConfigServer.instance().setNewDevConfig(loginHandle, stuSetIn, stuSetOut)) {
            return stuSetOut.nErrorCode;
        }

        return 0;
    }

    /**
     * Returns 0 when every step succeeds. It returns -1 for a null argument or an empty main
     * encode-mode mask, the SDK's last error when the system or caps query fails, and -2147483625
     * when either resolution list is empty. Later steps are skipped after a failure, so
     * capabilities can be left partly filled.
     */
    public int queryEncodeCapabilities(long loginHandle, int nChannelID, VideoStandar videoStandard, CFG_ENCODE_INFO encodeinfo, EncodeCapabilities capabilities) {
        int nError = -1;

        if(videoStandard != null && encodeinfo != null && capabilities != null) {
            SDKDEV_SYSTEM_ATTR_CFG stuReqCfg_system_cache = new SDKDEV_SYSTEM_ATTR_CFG();

            // Only byVideoStandard is used from these system attributes; it is copied into
            // videoStandard for the caller.
            if(!INetSDK.GetDevConfig(loginHandle, 1, 0, new SDKDEV_SYSTEM_ATTR_CFG[]{stuReqCfg_system_cache}, null, 5000)) {
                nError = INetSDK.GetLastError();
            } else {
                videoStandard.setVideoStandar(stuReqCfg_system_cache.byVideoStandard);
                NET_OUT_ENCODE_CFG_CAPS encodeCaps = new NET_OUT_ENCODE_CFG_CAPS();
                if(!this.queryEncodeCaps(encodeCaps, Long.valueOf(loginHandle), nChannelID, encodeinfo)) {
                    nError = INetSDK.GetLastError();
                } else {
                    // A zero encode-mode mask on the main stream is treated as no usable encoding
                    // and reported as -1.
                    if(encodeCaps.stuMainFormatCaps[0].dwEncodeModeMask == 0) {
                        nError = -1;
                    } else {
                        this.setCompressionTypes(encodeCaps, capabilities);
                        // This always takes the new-protocol branch, so the two width-mask
                        // arguments of 0 are not used.
                        this.setResolutionTypes(true, 0, 0, videoStandard, encodeinfo, encodeCaps, capabilities);
                        if(capabilities.extraFormat[0].VideoResolutionTypes.size() == 0 || capabilities.mainFormat[0].VideoResolutionTypes.size() == 0) {
                            nError = -2147483625;
                        } else {
                            // Frame rates are clamped before bit rates are set, because
                            // setBitRates computes its fallback range from the current, possibly
                            // lowered, frame rate.
                            this.adjustFrameRates(encodeCaps, encodeinfo, capabilities);
                            this.setBitRates(encodeCaps, encodeinfo, capabilities);
                            nError = 0;
                        }
                    }
                }
            }
        } else {
            nError = -1;
        }

        return nError;
    }

    /**
     * Returns false on either SDK failure without reading the error, so the caller fetches
     * INetSDK.GetLastError. The I-frame intervals are set exactly as setEncodeConfig sets them
     * before the config is packed into JSON.
     */
    private boolean queryEncodeCaps(NET_OUT_ENCODE_CFG_CAPS outCaps, Long loginHandle, int nChannelId, CFG_ENCODE_INFO encode_info) {
        int defaultIFrameInterval = (int) (encode_info.stuMainStream[0].stuVideoFormat.nFrameRate * 2);
        encode_info.stuMainStream[0].stuVideoFormat.nIFrameInterval = defaultIFrameInterval;
        defaultIFrameInterval = (int) (encode_info.stuExtraStream[0].stuVideoFormat.nFrameRate * 2);
        encode_info.stuExtraStream[0].stuVideoFormat.nIFrameInterval = defaultIFrameInterval;

        final char[] json = new char[10 * 1024];
        byte[] jsonBytes = new byte[10 * 1024];
        if (!INetSDK.PacketData("Encode", encode_info, json, json.length)) {
            return false;
        }

        // Every char in the buffer, including the unused tail, is narrowed to a byte by keeping
        // its low 8 bits, so ASCII JSON passes through unchanged.
        for (int i = 0; i < json.length; i++) {
            jsonBytes[i] = (byte) json[i];
        }

        NET_IN_ENCODE_CFG_CAPS inParam = new NET_IN_ENCODE_CFG_CAPS();
        inParam.nChannelId = nChannelId;
        inParam.nStreamType = 0;
        inParam.pchEncodeJson = jsonBytes;
        if (!INetSDK.GetDevCaps(loginHandle, 2, inParam, outCaps, 5000)) {
            return false;
        }

        return true;
    }

    private void setCompressionTypes(NET_OUT_ENCODE_CFG_CAPS encodecaps, EncodeCapabilities capabilities) {
        capabilities.mainFormat[0].VideoCompressionTypes = EncodeCapabilityUtils.getCompressionTypes(encodecaps.stuMainFormatCaps[0].dwEncodeModeMask, encodecaps.stuMainFormatCaps[0]);
        capabilities.extraFormat[0].VideoCompressionTypes = EncodeCapabilityUtils.getCompressionTypes(encodecaps.stuExtraFormatCaps[0].dwEncodeModeMask, encodecaps.stuExtraFormatCaps[0]);
    }

    /**
     * Builds both resolution lists and sorts each one by area, largest first. The new-protocol
     * branch takes the resolutions allowed under each stream's current compression; the other
     * branch derives them from the width masks. videoStandar is not read in either branch.
     */
    private void setResolutionTypes(boolean isNewProtocol, int defaultMainWidthBits, int defaultExtraWidthBits, VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo, NET_OUT_ENCODE_CFG_CAPS encodecaps, EncodeCapabilities capabilities) {
        ResolutionComparator resolutionComparator = new ResolutionComparator();
        if(isNewProtocol) {
            capabilities.mainFormat[0].VideoResolutionTypes = EncodeCapabilityUtils.getResolutionTypes(encodeInfo.stuMainStream[0].stuVideoFormat.emCompression, encodecaps.stuMainFormatCaps[0]);
            Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, resolutionComparator);
            capabilities.extraFormat[0].VideoResolutionTypes = EncodeCapabilityUtils.getResolutionTypes(encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression, encodecaps.stuExtraFormatCaps[0]);
            Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, resolutionComparator);
        } else {
            capabilities.mainFormat[0].VideoResolutionTypes = EncodeCapabilityUtils.getResolutionTypesByMask(defaultMainWidthBits);
            Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, resolutionComparator);
            capabilities.extraFormat[0].VideoResolutionTypes = EncodeCapabilityUtils.getResolutionTypesByMask(defaultExtraWidthBits);
            Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, resolutionComparator);
        }

    }

    /**
     * Uses the device's bit-rate limits unless it reports 0 for both the minimum and maximum of a
     * stream. Only then is a range computed from the frame rate, twice the frame rate, the size
     * and the compression. For example, caps of 0 and 4096 are copied as they are, while 0 and 0
     * fall back to getBitRateRange.
     */
    private void setBitRates(NET_OUT_ENCODE_CFG_CAPS encodecaps, CFG_ENCODE_INFO encode_info, EncodeCapabilities capabilities) {
        if(encodecaps.stuMainFormatCaps[0].nMinBitRateOptions == 0 && encodecaps.stuMainFormatCaps[0].nMaxBitRateOptions == 0) {
            int sliced = (int)encode_info.stuMainStream[0].stuVideoFormat.nFrameRate;
            int[] bitRateMinAndMax = new int[]{0, 0};
            EncodeCapabilityUtils.getBitRateRange(sliced, sliced * 2, encode_info.stuMainStream[0].stuVideoFormat.nWidth, encode_info.stuMainStream[0].stuVideoFormat.nHeight, encode_info.stuMainStream[0].stuVideoFormat.emCompression, bitRateMinAndMax);
            capabilities.mainFormat[0].BitRateMin = bitRateMinAndMax[0];
            capabilities.mainFormat[0].BitRateMax = bitRateMinAndMax[1];
        } else {
            capabilities.mainFormat[0].BitRateMin = encodecaps.stuMainFormatCaps[0].nMinBitRateOptions;
            capabilities.mainFormat[0].BitRateMax = encodecaps.stuMainFormatCaps[0].nMaxBitRateOptions;
        }

        if(encodecaps.stuExtraFormatCaps[0].nMinBitRateOptions == 0 && encodecaps.stuExtraFormatCaps[0].nMaxBitRateOptions == 0) {
            int extraFrameRate = (int)encode_info.stuExtraStream[0].stuVideoFormat.nFrameRate;
            int[] bitRateMinAndMax = new int[]{0, 0};
            EncodeCapabilityUtils.getBitRateRange(extraFrameRate, extraFrameRate * 2, encode_info.stuExtraStream[0].stuVideoFormat.nWidth, encode_info.stuExtraStream[0].stuVideoFormat.nHeight, encode_info.stuExtraStream[0].stuVideoFormat.emCompression, bitRateMinAndMax);
            capabilities.extraFormat[0].BitRateMin = bitRateMinAndMax[0];
            capabilities.extraFormat[0].BitRateMax = bitRateMinAndMax[1];
        } else {
            capabilities.extraFormat[0].BitRateMin = encodecaps.stuExtraFormatCaps[0].nMinBitRateOptions;
            capabilities.extraFormat[0].BitRateMax = encodecaps.stuExtraFormatCaps[0].nMaxBitRateOptions;
        }

    }
}
