package com.mm.android.base.views;

/**
 * The channel picker of the device settings, under the name the remote-config screens use.
 */
public class ChannelChooseActivity
        extends com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity {
}
