// Stand-in for the open-platform SDK's reply base (outside code). It reads the server's
// {"result": {"code", "msg", "data"}} and fills the subclass's public field "data" from "data".
package com.lorreno.opensdk.api.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;

public class BaseResponse {
    private String body;
    private String apiRetCode;
    private String apiRetMsg;

    public String getBody() {
        return body;
    }

    /**
     * "0" on success, else the server's error code.
     */
    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    void parse(String body) throws IOException {
        this.body = body;
        try {
            JsonObject result = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
            apiRetCode = result.has("code") ? result.get("code").getAsString() : null;
            apiRetMsg = result.has("msg") ? result.get("msg").getAsString() : null;
            JsonElement data = result.get("data");
            if (data != null && data.isJsonObject()) {
                Field field = getClass().getField("data");
                field.set(this, new Gson().fromJson(data, field.getGenericType()));
            }
        } catch (NoSuchFieldException e) {
            // a reply type without data
        } catch (JsonParseException | IllegalStateException | NullPointerException | IllegalAccessException e) {
            throw new IOException("unreadable reply: " + body, e);
        }
    }
}
