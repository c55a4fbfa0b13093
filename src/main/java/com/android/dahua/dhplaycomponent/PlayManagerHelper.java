/*
 * Builds one player for the raw capture sound at construction, plays it on each playMusicSound
 * call and releases it in uninit; no flag guards a play after release.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;

import app.media.audio.ring.player.AudioPairRecorder;
import lib.video.app.play.RawRes;

/**
 * PlayManager's shutter sound for snapshots.
 */
public class PlayManagerHelper {
    private AudioPairRecorder shutterSound;

    public PlayManagerHelper(Context context) {
        shutterSound = new AudioPairRecorder(context, false, RawRes.capture);
    }

    public void playMusicSound() {
        shutterSound.play(true);
    }

    public void uninit() {
        shutterSound.release();
    }
}
