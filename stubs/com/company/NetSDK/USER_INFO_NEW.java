// Stand-in for the device SDK (outside code): struct USER_INFO_NEW, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_INFO_NEW implements Serializable {
    public char[] name;
    public char[] passWord;
}
