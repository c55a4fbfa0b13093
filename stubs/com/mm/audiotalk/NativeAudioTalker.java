// Stand-in for the native two-way audio engine (microphone capture, encoding, the talk link to a
// device and playback of its voice); no sound device or network is used. A talk target is reached
// when its JSON names one: a login handle for a device target (identify 0) or a URL for an RTSP
// target (identify 2). The result goes to an LCOpenSDK_TalkerListener on the main thread, with the
// open-platform SDK's codes: RTSP talk type 0 ("4" reached, "7" refused), device talk type 3 ("0"
// reached, "-1" refused).
package com.mm.audiotalk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.HashMap;
import java.util.Map;

public class NativeAudioTalker {
    private static final Map<Long, Talk> talks = new HashMap<>();
    private static long nextHandle = 1;

    private static class Talk {
        JsonObject target;
        Object listener;
        boolean connected;
        boolean otherSideRecording;
    }

    public static synchronized long createAudioTalker(String targetJson) {
        Talk talk = new Talk();
        talk.target = JsonParser.parseString(targetJson).getAsJsonObject();
        long handle = nextHandle++;
        talks.put(handle, talk);
        return handle;
    }

    public static synchronized void destroyAudioTalker(long handle) {
        talks.remove(handle);
    }

    public static synchronized int setListener(long handle, Object listener) {
        Talk talk = talks.get(handle);
        if (talk == null) {
            return -1;
        }
        talk.listener = listener;
        return 0;
    }

    /** Voice enhancement is the sound device's business; there is none here. */
    public static void setSEnhanceMode(int mode, long handle) {
    }

    /** Sends the talk request; the listener hears whether the target was reached. */
    public static synchronized int startTalk(long handle) {
        final Talk talk = talks.get(handle);
        if (talk == null) {
            return -1;
        }
        int identify = intOf(talk.target.get("identify"));
        final boolean reached;
        final String result;
        final int type;
        if (identify == 2) {
            JsonElement url = talk.target.get("url");
            reached = url != null && !url.isJsonNull() && !url.getAsString().isEmpty();
            type = 0;
            result = reached ? "4" : "7";
        } else {
            reached = identify == 0 && longOf(talk.target.get("loginHandle")) != 0;
            type = 3;
            result = reached ? "0" : "-1";
        }
        talk.connected = reached;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object listener;
                synchronized (NativeAudioTalker.class) {
                    listener = talk.listener;
                }
                if (listener instanceof LCOpenSDK_TalkerListener) {
                    ((LCOpenSDK_TalkerListener) listener).onTalkResult(result, type);
                }
            }
        });
        return 0;
    }

    public static synchronized int stopTalk(long handle) {
        Talk talk = talks.get(handle);
        if (talk == null) {
            return -1;
        }
        talk.connected = false;
        return 0;
    }

    /** The microphone, the speaker and the sending can be switched on only while connected. */
    public static synchronized int startSampleAudio(long handle) {
        Talk talk = talks.get(handle);
        return talk != null && talk.connected ? 0 : -1;
    }

    public static synchronized int stopSampleAudio(long handle) {
        return talks.containsKey(handle) ? 0 : -1;
    }

    public static synchronized int playSound(long handle) {
        Talk talk = talks.get(handle);
        return talk != null && talk.connected ? 0 : -1;
    }

    public static synchronized int stopSound(long handle) {
        return talks.containsKey(handle) ? 0 : -1;
    }

    public static synchronized int startTransferAudio(long handle) {
        Talk talk = talks.get(handle);
        return talk != null && talk.connected ? 0 : -1;
    }

    public static synchronized int stopTransferAudio(long handle) {
        return talks.containsKey(handle) ? 0 : -1;
    }

    public static synchronized int requestOtherSideToStartRecord(long handle) {
        Talk talk = talks.get(handle);
        if (talk == null || !talk.connected) {
            return -1;
        }
        talk.otherSideRecording = true;
        return 0;
    }

    public static synchronized int requestOtherSideToStopRecord(long handle) {
        Talk talk = talks.get(handle);
        if (talk == null || !talk.otherSideRecording) {
            return -1;
        }
        talk.otherSideRecording = false;
        return 0;
    }

    private static int intOf(JsonElement e) {
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    private static long longOf(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
