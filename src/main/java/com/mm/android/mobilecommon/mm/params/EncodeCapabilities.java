package com.mm.android.mobilecommon.mm.params;

public class EncodeCapabilities {
}
