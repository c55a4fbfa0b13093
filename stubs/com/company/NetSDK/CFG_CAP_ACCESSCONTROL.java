// Stand-in for the device SDK (outside code): struct CFG_CAP_ACCESSCONTROL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_CAP_ACCESSCONTROL implements Serializable {
    public int nAccessControlGroups;
}
