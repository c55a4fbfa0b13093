// Stand-in for the device SDK (outside code): struct NET_RECORDSET_ACCESS_CTL_CARDREC (a door
// opening record of an access control device), with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORDSET_ACCESS_CTL_CARDREC implements Serializable {
    public int nRecNo;
    public byte[] szCardNo = new byte[32];
    public NET_TIME stuTime = new NET_TIME();
    public boolean bStatus;
    /** How the door was opened (card, password, remote...). */
    public int emMethod;
}
