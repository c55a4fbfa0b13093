/*
 * Carries one window's cameras and run state for PlayManager as plain fields. Every setter only
 * stores its value and does no cross-checks between flags, so the caller must keep them
 * consistent, for example paused together with playing. Extended attributes live in a Hashtable,
 * whose methods are synchronized and which rejects null keys and values.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

/**
 * PlayManager's state of one window: its cameras, what runs on it (play, pause, sound, talk,
 * recording, PTZ, fisheye) and the caller's extended attributes (device id, channel, ...).
 */
public class WindowChannelInfo {
    /**
     * winIndex and cameraParam are public, so other code can change them without going through the
     * setters.
     */
    public int winIndex;
    public Camera cameraParam;
    /**
     * Set separately from cameraParam; setting one leaves the other untouched.
     */
    private Camera brotherCameraParam;
    /**
     * Created at construction, so it is never null. A duplicate key overwrites the earlier value.
     */
    private Hashtable<String, Object> extandAttributes = new Hashtable<>();
    private boolean playing;
    /**
     * Kept separately from playing; neither setter changes the other flag.
     */
    private boolean played;
    private boolean pause;
    private boolean closeByUser;
    private boolean recording;
    private boolean openAudio;
    /**
     * Stored independently of openAudio; neither setter touches the other.
     */
    private boolean needOpenAudio;
    private boolean talking;
    private boolean openPtz;
    private boolean openSitPosition;
    private boolean openFishEye;
    private boolean resumeFlag;
    /**
     * Starts at 0 and changes only through setCurrentProgress.
     */
    private long currentProgress;

    public int getWinIndex() {
        return winIndex;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public void setCameraParam(Camera cameraParam) {
        this.cameraParam = cameraParam;
    }

    public void setBrotherCameraParam(Camera brotherCameraParam) {
        this.brotherCameraParam = brotherCameraParam;
    }

    /**
     * Returns null for an unknown key. A null key throws NullPointerException.
     */
    public Object getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }

    /**
     * A null key or value throws NullPointerException because Hashtable forbids both. A value
     * already stored under the key is replaced.
     */
    public void setExtandAttributeValue(String key, Object value) {
        extandAttributes.put(key, value);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isCloseByUser() {
        return closeByUser;
    }

    public void setCloseByUser(boolean closeByUser) {
        this.closeByUser = closeByUser;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isNeedOpenAudio() {
        return needOpenAudio;
    }

    public void setNeedOpenAudio(boolean needOpenAudio) {
        this.needOpenAudio = needOpenAudio;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isOpenPtz() {
        return openPtz;
    }

    public void setOpenPtz(boolean openPtz) {
        this.openPtz = openPtz;
    }

    public boolean isOpenSitPosition() {
        return openSitPosition;
    }

    public void setOpenSitPosition(boolean openSitPosition) {
        this.openSitPosition = openSitPosition;
    }

    public boolean isOpenFishEye() {
        return openFishEye;
    }

    public void setOpenFishEye(boolean openFishEye) {
        this.openFishEye = openFishEye;
    }

    public boolean isResumeFlag() {
        return resumeFlag;
    }

    public void setResumeFlag(boolean resumeFlag) {
        this.resumeFlag = resumeFlag;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }
}
