/*
 * Keeps no state; its constructor accepts a playback type and does nothing with it.
 */
package app.playback.query;

public class PlaybackConfig {

    public PlaybackConfig(int playbackType){
    }
}
