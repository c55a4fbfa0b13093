package com.mm.android.messagemodule.common;

import com.mm.db.Messages;

import java.io.Serializable;

/**
 * An alarm box row of the push list: the box message and the name of the part that raised it.
 */
public class MessageBean implements Serializable {
    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages mMessage) {
        this.mMessage = mMessage;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }
}
