/*
 * Logs on through the SaaS call "user.account.ThirdAccountAuth" with a type and an auth code.
 * build() serializes data with Gson for buildSaasApi, and the Response from createResponse() maps
 * the reply onto userId, token and expireTime.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Logs on with a third-party account's auth code.
 */
public class ThirdAccountAuth extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.ThirdAccountAuth", new Gson().toJson(data), "214513");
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
                // On a JsonParseException the stack trace is printed and data stays null.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String userId;
        public String token;
        /**
         * Stays 0 when the reply has no expireTime, since Gson keeps a field's default for a
         * missing key.
         */
        public long expireTime;
    }

    public static class RequestData {
        public String type;
        public String authCode;
    }
}
