package com.mm.android.mobilecommon.mm.params;

/**
 * The encode capabilities of a channel's main and extra stream.
 */
public class EncodeCapabilities {
    public EncodeCapOption[] mainFormat = {new EncodeCapOption()};
    public EncodeCapOption[] extraFormat = {new EncodeCapOption()};
}
