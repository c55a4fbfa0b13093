package com.mm.android.playmodule.talker;

/**
 * Talk over the HTTP link of a platform device, which may share the window's stream link.
 */
public class DHHttpTalker extends BaseTalker {
    private final DHHttpTalkerParam httpTalkerParam;

    public DHHttpTalker(DHHttpTalkerParam httpTalkerParam) {
        this.httpTalkerParam = httpTalkerParam;
    }
}
