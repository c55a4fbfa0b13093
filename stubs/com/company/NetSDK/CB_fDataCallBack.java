// Stand-in for the device SDK (outside code): callback CB_fDataCallBack, as the app implements it.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long handle, int dataType, byte[] buffer, int bufSize);
}
