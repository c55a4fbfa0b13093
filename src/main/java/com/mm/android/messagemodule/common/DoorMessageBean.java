package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * A door station row of the push list, read from the stored push's "::" fields.
 */
public class DoorMessageBean implements Serializable {
    /** The whole parsed push text. */
    public String mMsg;
    /** The stored push's id. */
    public String mMessageKey;
    public String mEventType;
    public int mDeviceId;
    public String mDeviceName;
    public String mCallID;
    public String mDateTime;
    public boolean mIsRead;
    public boolean mAnswered;
}
