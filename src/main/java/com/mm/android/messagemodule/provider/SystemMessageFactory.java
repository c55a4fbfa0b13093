package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;

/**
 * The system messages loaded so far, oldest page first.
 */
public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {
    private static final long serialVersionUID = 1L;

    /** The last loaded message, the cursor of the next page. */
    public UniSystemMessageInfo getLastMessage() {
        return get(size() - 1);
    }
}
