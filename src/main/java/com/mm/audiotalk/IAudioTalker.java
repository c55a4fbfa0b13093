package com.mm.audiotalk;

/**
 * A two-way audio talk with one target. The int results are 0 on success.
 */
public interface IAudioTalker {
    void destroy();

    int playSound();

    int requestOtherSideToStartRecord();

    int requestOtherSideToStopRecord();

    int setListener(Object listener);

    void setSEnhanceMode(int mode);

    int startSampleAudio();

    int startTalk();

    int startTransferAudio();

    int stopSampleAudio();

    int stopSound();

    int stopTalk();

    int stopTransferAudio();
}
