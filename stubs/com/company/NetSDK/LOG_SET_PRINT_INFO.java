// Stand-in for the device SDK (outside code): struct LOG_SET_PRINT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class LOG_SET_PRINT_INFO implements Serializable {
    public boolean bSetFilePath;
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
    public byte[] szLogFilePath = new byte[512];
}
