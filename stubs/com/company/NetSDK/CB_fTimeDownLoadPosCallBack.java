// Stand-in for the device SDK (outside code): callback CB_fTimeDownLoadPosCallBack, as the app implements it.
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long downloadHandle, int totalSize, int downloadedSize, int errorCode, NET_RECORDFILE_INFO recordFile);
}
