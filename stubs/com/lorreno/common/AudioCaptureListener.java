// Stand-in for the media SDK's audio capture callback (outside code).
package com.lorreno.common;

public interface AudioCaptureListener {
    void onAudioCapture(byte[] data, int length);
}
