/*
 * Turns a siren-light push payload, a JSON string, into an app-wide event: its msgType and did
 * values are copied into a Bundle and sent as SIREN_LIGHT_MSG_RECEIVED through CommonHelper. One
 * lazily created instance is shared.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SirenLightMessageHandler implements PushMessageHandler {
    private static volatile SirenLightMessageHandler instance;

    public static synchronized SirenLightMessageHandler getInstance() {
        if (instance == null) {
            instance = new SirenLightMessageHandler();
        }
        return instance;
    }

    public void handle(Context context, String message, int... notifyId) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Missing keys become empty strings, so the event is still posted without them; only
            // an unparsable payload stops it, and that JSONException is just printed.
            String msgType = jsonObject.has("msgType") ? jsonObject.getString("msgType") : "";
            String did = jsonObject.has("did") ? jsonObject.getString("did") : "";

            Bundle bundle = new Bundle();
            bundle.putString("msgType", msgType);
            bundle.putString("did", did);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
