package com.mm.buss.cctv.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Encode settings: the resolution wheel lists the resolutions that the device gives a frame rate
 * for, largest first, each with its size in the device's video standard.
 */
public class EncodeCapabilityUtilsTest {

    @Test
    public void resolutionsFromFrameRateCapsLargestFirst() {
        NET_OUT_ENCODE_CFG_CAPS.NET_STREAM_CFG_CAPS caps = new NET_OUT_ENCODE_CFG_CAPS.NET_STREAM_CFG_CAPS();
        caps.nResolutionFPSMax[0] = 25;   // D1
        caps.nResolutionFPSMax[3] = 25;   // CIF
        caps.nResolutionFPSMax[18] = 30;  // 1080

        List<String> types = EncodeCapabilityUtils.getResolutionTypes(7, caps);
        Collections.sort(types, new ResolutionComparator());

        assertEquals(Arrays.asList("1080", "D1", "CIF"), types);
        assertArrayEquals(new int[]{704, 480}, ResolutionFormatter.parseResolution("D1", 1));
        assertEquals(18, ResolutionFormatter.getResolutionIndex(1920, 1080));
    }
}
