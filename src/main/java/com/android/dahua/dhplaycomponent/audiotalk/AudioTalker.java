package com.android.dahua.dhplaycomponent.audiotalk;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * PlayManager's talker: the talk library's AudioTalker for one AudioBaseTalk.
 */
public class AudioTalker extends com.mm.audiotalk.AudioTalker {
    /** Key of the shared stream link that the target talks over, null when it opens its own. */
    private final String handleKey;

    public AudioTalker(AudioBaseTalk talk) {
        super(talk);
        JsonElement key = JsonParser.parseString(talk.toJsonString()).getAsJsonObject().get("handleKey");
        handleKey = key == null || key.isJsonNull() ? null : key.getAsString();
    }

    /**
     * Whether this talk goes over the shared link kept under the given key.
     */
    public boolean isOptHandleOK(String handle) {
        return handle != null && handle.equals(handleKey);
    }
}
