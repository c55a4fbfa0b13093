// Stand-in for the open-platform SDK's two-way talk (outside code). No sound device is opened:
// a talk starts when its JSON description names a stream (an rtspURL, an httpURL or a device
// login), and the listener is told the result for that talk type as the SDK would.
package com.lorreno.opensdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LCOpenSDK_Talk {
    private LCOpenSDK_TalkerListener listener;
    private int enhanceMode;
    private boolean talking;
    private boolean sampling;
    private boolean playing;

    public void setListener(LCOpenSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public void setSEnhanceMode(int mode) {
        enhanceMode = mode;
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
        sampling = false;
        playing = false;
        return 0;
    }

    public int startSampleAudio() {
        sampling = talking;
        return sampling ? 0 : -1;
    }

    public int stopSampleAudio() {
        sampling = false;
        return 0;
    }

    public int playSound() {
        playing = talking;
        return playing ? 0 : -1;
    }

    public int stopSound() {
        playing = false;
        return 0;
    }
}
