/*
 * Wraps one server call: build() serializes the public data object to JSON with Gson and hands it
 * to buildSaasApi together with a method name and a code, and createResponse() supplies the
 * Response that turns the reply's JSON object back into ResponseData. Fill data before calling
 * build().
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Gets one push message of the user.
 */
public class GetUserPushMessageDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // A msgId left unset is sent as 0, since primitive fields are always serialized.
        return buildSaasApi("cloud.message.GetUserPushMessageDetail", new Gson().toJson(data), "215608");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            try {
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public long msgId;
        public String title;
        public String content;
        public String type;
        public String time;
    }

    public static class RequestData {
        public long msgId;
    }
}
