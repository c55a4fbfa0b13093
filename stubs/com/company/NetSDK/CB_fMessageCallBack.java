// Stand-in for the device SDK (outside code): callback CB_fMessageCallBack, as the app implements it.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int command, long loginHandle, Object data, String devIp, int devPort);
}
