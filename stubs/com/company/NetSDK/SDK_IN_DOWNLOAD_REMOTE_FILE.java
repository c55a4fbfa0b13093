// Stand-in for the device SDK (outside code): struct SDK_IN_DOWNLOAD_REMOTE_FILE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_IN_DOWNLOAD_REMOTE_FILE implements Serializable {
    public String pszFileDst;
    public String pszFileName;
}
