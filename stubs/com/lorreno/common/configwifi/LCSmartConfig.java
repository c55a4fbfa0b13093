// Stand-in for the media SDK's Wi-Fi pairing (outside code). No radio is used: startConfig writes
// the pairing sound that the phone plays to the device, a 16-bit 8 kHz mono WAV file with one
// 20 ms tone per half byte of "serial\nssid\npassword" (1000 Hz + 100 Hz per value).
package com.lorreno.common.configwifi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LCSmartConfig {
    public enum ConfigType { LCConfigWifi_Type_ALL }

    private static final int RATE = 8000;
    private static final int TONE_SAMPLES = RATE / 50;

    /**
     * Returns 0 once the pairing sound is written to wavPath, -1 when it can't be written.
     */
    public static int startConfig(String serial, String ssid, String password, String security, ConfigType type,
                                  String wavPath, boolean soundWave, int frequency, int repeat) {
        byte[] text = (serial + "\n" + ssid + "\n" + password).getBytes();
        int samples = text.length * 2 * TONE_SAMPLES;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (byte b : text) {
            for (int nibble : new int[]{(b >> 4) & 0x0f, b & 0x0f}) {
                double hz = 1000 + 100 * nibble;
                for (int i = 0; i < TONE_SAMPLES; i++) {
                    wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / RATE) * 12000));
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(wav.array());
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    /** The app stops playing the sound itself; there is nothing else to stop. */
    public static void stopConfig() {
    }
}
