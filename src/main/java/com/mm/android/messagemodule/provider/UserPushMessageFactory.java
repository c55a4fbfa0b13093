package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.ArrayList;

/**
 * The personal (user push) messages loaded so far, oldest page first.
 */
public class UserPushMessageFactory extends ArrayList<UniUserPushMessageInfo> {
    private static final long serialVersionUID = 1L;

    /** The last loaded message, the cursor of the next page. */
    public UniUserPushMessageInfo getLastMessage() {
        return get(size() - 1);
    }
}
