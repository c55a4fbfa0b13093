package com.mm.android.playmodule.talker;

/**
 * A talk request as the talk SDK takes it: TalkDispatcher turns the talker into JSON and hands it
 * to LCOpenSDK_Talk. Subclasses carry the parameters of their kind of link.
 */
public abstract class BaseTalker {
    /**
     * Voice level under which sampled sound is not sent.
     */
    private int threshold;

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
