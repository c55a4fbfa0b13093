package com.mm.android.mobilecommon.mm.params;

import java.util.ArrayList;
import java.util.List;

/**
 * What one stream of a channel can be set to: resolutions, compression types, the highest frame
 * rate and the bit rate range.
 */
public class EncodeCapOption {
    public List<String> VideoResolutionTypes = new ArrayList<>();
    public List<String> VideoCompressionTypes = new ArrayList<>();
    public int FPSMax;
    public int BitRateMin;
    public int BitRateMax;
}
