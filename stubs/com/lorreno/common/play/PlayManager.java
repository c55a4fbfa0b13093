// Stand-in for the media SDK's play manager (outside code); the app uses only its record types.
package com.lorreno.common.play;

public class PlayManager {
    public enum RECORD_TYPE { RECORDER_TYPE_DAV, RECORDER_TYPE_MP4 }
}
