package app.media.audio.ring.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound, a raw resource or a file (a ring, the shutter sound, the sound-wave pairing
 * tone), once or looping. When the sound can't be opened the calls do nothing.
 */
public class AudioPairRecorder {
    private MediaPlayer player;

    public AudioPairRecorder(Context context, boolean loop, int rawResId) {
        player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public AudioPairRecorder(Context context, boolean loop, String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(loop);
            player = mediaPlayer;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            mediaPlayer.release();
        }
    }

    /**
     * Starts the sound; with restart it begins again from the start when it is already playing.
     */
    public void play(boolean restart) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            if (!restart) {
                return;
            }
            player.pause();
        }
        player.seekTo(0);
        player.start();
    }

    /** Same as play. */
    public void start(boolean restart) {
        play(restart);
    }

    /** Same as play: plays the sound once more (a shutter sound after a snapshot). */
    public void setActive(boolean restart) {
        play(restart);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops the sound; the next play starts it from the beginning. */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
