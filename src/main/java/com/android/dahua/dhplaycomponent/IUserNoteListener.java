package com.android.dahua.dhplaycomponent;

/**
 * Told when PlayManager has started or stopped talk, sound or recording on a window (-1 for a talk
 * without a window).
 */
public abstract class IUserNoteListener {
    public void onTalkStart(int winIndex) {
    }

    public void onTalkStop(int winIndex) {
    }

    public void onSoundOpen(int winIndex) {
    }

    public void onSoundClose(int winIndex) {
    }

    public void onRecordStart(int winIndex) {
    }

    public void onRecordStop(int winIndex) {
    }
}
