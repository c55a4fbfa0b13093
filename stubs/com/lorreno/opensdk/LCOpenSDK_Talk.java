// Stand-in for the open-platform SDK's two-way talk (outside code). No sound device is opened:
// a talk starts when its JSON description names a stream (an rtspURL, an httpURL or a device
// login), and the listener is told the result for that talk type as the SDK would.
package com.lorreno.opensdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LCOpenSDK_Talk {
    private LCOpenSDK_TalkerListener listener;
    private boolean talking;

    public void setListener(LCOpenSDK_TalkerListener listener) {
        this.listener = listener;
    }

    /** Voice enhancement is the sound device's business; there is none here. */
    public void setSEnhanceMode(int mode) {
    }

    /**
     * Returns 0 when the talk started, -1 when the description can't be read.
     */
    public int playTalkWithJsonString(String json) {
        int type;
        String result;
        try {
            String text = JsonParser.parseString(json).getAsJsonObject().toString();
            if (text.contains("\"httpURL\"")) {
                type = 5;
                result = "1000";
            } else if (text.contains("\"rtspURL\"")) {
                type = 0;
                result = "4";
            } else {
                type = 3;
                result = "0";
            }
            talking = true;
        } catch (RuntimeException e) {
            talking = false;
            type = 0;
            result = "-1";
        }
        if (listener != null) {
            listener.onProgressStatus(talking ? "talking" : "failed");
            listener.onTalkResult(result, type);
        }
        return talking ? 0 : -1;
    }

    public int stopTalk() {
        talking = false;
        return 0;
    }

    /** The microphone and the speaker can be switched on only during a talk. */
    public int startSampleAudio() {
        return talking ? 0 : -1;
    }

    public int stopSampleAudio() {
        return 0;
    }

    public int playSound() {
        return talking ? 0 : -1;
    }

    public int stopSound() {
        return 0;
    }
}
