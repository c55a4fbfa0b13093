// Stand-in for the device SDK (outside code): callback CB_fDownLoadPosCallBack, as the app implements it.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {
    void invoke(long downloadHandle, int totalSize, int downloadedSize);
}
