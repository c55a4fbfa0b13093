/*
 * Wraps one native talk session behind IAudioTalker. The constructor turns the target into JSON
 * and gets a native handle, and each operation passes that handle to the matching
 * NativeAudioTalker call and returns its result. A handle of 0 means there is no session: every
 * operation checks for it first and returns 0 or does nothing, so calls made after destroy become
 * no-ops. destroy should therefore be the last call on an instance.
 */
package com.mm.audiotalk;

import com.mm.audiotalk.target.ITalkTarget;

public class AudioTalker implements IAudioTalker {


    private ITalkTarget target;
    /**
     * Native session handle from createAudioTalker; it is 0 if creation returned 0 or after
     * destroy, and the guard at the top of each method tests it.
     */
    private long talkHandle;

    public AudioTalker(ITalkTarget target) {
        this.target = target;
        // The target must not be null, since its JSON form is read here to create the session.
        talkHandle = NativeAudioTalker.createAudioTalker(this.target.toJsonString());
        String entityClassLabel = "target = " + target.toJsonString();
    }

    @Override
    public void destroy() {
        NativeAudioTalker.destroyAudioTalker(talkHandle);
        // Clearing the handle makes each later call return 0 instead of reaching native code with
        // a destroyed handle.
        talkHandle = 0;
    }

    @Override
    public int playSound() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.playSound(talkHandle);
    }

    @Override
    public int requestOtherSideToStartRecord() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.requestOtherSideToStartRecord(talkHandle);
    }

    @Override
    public int requestOtherSideToStopRecord() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.requestOtherSideToStopRecord(talkHandle);
    }

    @Override
    public int setListener(Object listener) {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.setListener(talkHandle,listener);
    }

    @Override
    public void setSEnhanceMode(int mode) {
        if(talkHandle == 0){
            return;
        }
        // The argument order differs here: mode comes before the handle, unlike the other native
        // calls.
        NativeAudioTalker.setSEnhanceMode(mode,talkHandle);
    }

    @Override
    public int startSampleAudio() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.startSampleAudio(talkHandle);
    }

    @Override
    public int startTalk() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.startTalk(talkHandle);
    }

    @Override
    public int startTransferAudio() {
        if(talkHandle == 0){
            return 0;
        }
        NativeAudioTalker.startTransferAudio(talkHandle);
        // The native call's outcome is not read, so 1 is returned whenever a handle exists;
        // stopTransferAudio does the same.
        return 1;
    }

    @Override
    public int stopSampleAudio() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.stopSampleAudio(talkHandle);
    }

    @Override
    public int stopSound() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.stopSound(talkHandle);
    }

    @Override
    public int stopTalk() {
        if(talkHandle == 0){
            return 0;
        }
        return NativeAudioTalker.stopTalk(talkHandle);
    }

    @Override
    public int stopTransferAudio() {
        if(talkHandle == 0){
            return 0;
        }
        NativeAudioTalker.stopTransferAudio(talkHandle);
        return 1;
    }
}
