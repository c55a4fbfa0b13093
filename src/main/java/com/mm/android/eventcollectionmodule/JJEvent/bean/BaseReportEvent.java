/*
 * Base for report events that renders itself in toString.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import app.provider3.ProviderHub;

import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.io.Serializable;

public class BaseReportEvent implements Serializable {
    public String requestid;

    @Override
    public String toString() {
        // Gson serializes this object's runtime class, so subclass fields are included; HTML
        // escaping is off so characters like < and = stay literal.
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(this);
        if (ProviderHub.getDmssMainProvider().isPlainReport()) {
            return json;
        }
        // Non-plain mode passes the JSON bytes through Base64Utils.encrypt instead of returning
        // them.
        return Base64Utils.encrypt(json.getBytes());
    }
}
