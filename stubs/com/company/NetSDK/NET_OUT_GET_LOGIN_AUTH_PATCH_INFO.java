// Stand-in for the device SDK (outside code): struct NET_OUT_GET_LOGIN_AUTH_PATCH_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_LOGIN_AUTH_PATCH_INFO implements Serializable {
    public boolean bSupportHighLevelSecurity;
}
