// Stand-in for the media SDK's microphone capture (outside code). No audio device is opened:
// while started, it hands the listener one silent 20 ms frame of the created format every 20 ms.
package com.lorreno.common;

public class AudioCapture {
    private static int frameBytes = 320;
    private static AudioCaptureListener listener;
    private static Thread worker;

    public static int create(int sampleRate, int bitsPerSample, int encodeType) {
        frameBytes = sampleRate * bitsPerSample / 8 / 50;
        return 0;
    }

    public static void setListener(AudioCaptureListener newListener) {
        listener = newListener;
    }

    public static synchronized int start() {
        if (worker != null) {
            return -1;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    AudioCaptureListener l = listener;
                    if (l != null) {
                        l.onAudioCapture(new byte[frameBytes], frameBytes);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "AudioCapture");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public static synchronized int stop() {
        if (worker == null) {
            return -1;
        }
        worker.interrupt();
        worker = null;
        return 0;
    }
}
