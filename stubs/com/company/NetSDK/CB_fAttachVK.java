// Stand-in for the device SDK (outside code): callback CB_fAttachVK, as the app implements it.
package com.company.NetSDK;

public interface CB_fAttachVK {
    void invoke(long attachHandle, long loginHandle, int channel, NET_VKINFO vkInfo);
}
