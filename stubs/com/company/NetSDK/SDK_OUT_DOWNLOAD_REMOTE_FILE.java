// Stand-in for the device SDK (outside code): struct SDK_OUT_DOWNLOAD_REMOTE_FILE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_OUT_DOWNLOAD_REMOTE_FILE implements Serializable {
}
