package com.android.dahua.dhplaycomponent;

/**
 * Result of a talk that PlayManager started on a window. result and type are the talker's codes.
 */
public abstract class ITalkListener {
    public void onTalkResult(int winIndex, String result, int type) {
    }
}
