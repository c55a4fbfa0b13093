package com.mm.buss.cctv.encode;

import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a device's encode capabilities into the lists that the settings show: compression names
 * by the device's compression numbers, resolution names by its resolution numbers, and a bit
 * rate range for a stream where the device gives none.
 */
public class EncodeCapabilityUtils {

    /**
     * Compression names by the device's compression number (emCompression, bits of
     * dwEncodeModeMask).
     */
    public static final String[] COMPRESSION_NAMES = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG",
            "FCC-MPEG4", "H.264", "H.265", "SVAC"};

    /**
     * H.264 profile names by the device's profile number less one (emProfile starts at 1).
     */
    public static final String[] PROFILE_NAMES = {"H.264B", "H.264", "H.264E", "H.264H"};

    private static final int MJPG = 5;
    private static final int H265 = 8;

    /**
     * The names of the compressions whose bits the mask sets.
     */
    public static List<String> getCompressionTypes(int encodeModeMask, NET_OUT_ENCODE_CFG_CAPS.NET_STREAM_CFG_CAPS caps) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < COMPRESSION_NAMES.length; i++) {
            if ((encodeModeMask & (1 << i)) != 0) {
                types.add(COMPRESSION_NAMES[i]);
            }
        }
        return types;
    }

    /**
     * The resolutions that the stream can take: those for which the device gives a frame rate.
     */
    public static List<String> getResolutionTypes(int compression, NET_OUT_ENCODE_CFG_CAPS.NET_STREAM_CFG_CAPS caps) {
        List<String> types = new ArrayList<>();
        int count = Math.min(caps.nResolutionFPSMax.length, ResolutionFormatter.NAMES.length);
        for (int i = 0; i < count; i++) {
            if (caps.nResolutionFPSMax[i] > 0) {
                types.add(ResolutionFormatter.NAMES[i]);
            }
        }
        return types;
    }

    /**
     * The resolutions whose bits the mask sets, for devices of the older protocol.
     */
    public static List<String> getResolutionTypesByMask(int resolutionMask) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < ResolutionFormatter.NAMES.length && i < 32; i++) {
            if ((resolutionMask & (1 << i)) != 0) {
                types.add(ResolutionFormatter.NAMES[i]);
            }
        }
        return types;
    }

    /**
     * Writes into minAndMax a bit rate range in kbit/s for a stream of that size, frame rate and
     * compression: from 0.01 to 0.15 bit per pixel and frame for H.264, less for H.265, more for
     * MJPG, held between 32 and 16384. The I-frame interval is not used.
     */
    public static void getBitRateRange(int frameRate, int iFrameInterval, int width, int height, int compression, int[] minAndMax) {
        double pixelRate = (double) width * height * Math.max(frameRate, 1) / 1024;
        double factor = compression == H265 ? 0.6 : compression == MJPG ? 3 : 1;
        minAndMax[0] = clamp((int) (pixelRate * 0.01 * factor));
        minAndMax[1] = clamp((int) (pixelRate * 0.15 * factor));
    }

    private static int clamp(int bitRate) {
        return Math.max(32, Math.min(16384, bitRate));
    }
}
