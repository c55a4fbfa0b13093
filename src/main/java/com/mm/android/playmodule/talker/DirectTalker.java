package com.mm.android.playmodule.talker;

/**
 * Talk straight to a device that the app logs in to.
 */
public class DirectTalker extends BaseTalker {
    private final DirectTalkerParam directTalkerParam;

    public DirectTalker(DirectTalkerParam directTalkerParam) {
        this.directTalkerParam = directTalkerParam;
    }
}
