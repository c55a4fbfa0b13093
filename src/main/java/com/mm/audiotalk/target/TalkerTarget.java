package com.mm.audiotalk.target;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Base of the talk targets. The JSON form holds the subclass's fields and its identify value,
 * which tells the engine what kind of target it is.
 */
public abstract class TalkerTarget extends AudioBaseTalk {

    public abstract int getIdentify();

    @Override
    public String toJsonString() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.addProperty("identify", getIdentify());
        return json.toString();
    }
}
