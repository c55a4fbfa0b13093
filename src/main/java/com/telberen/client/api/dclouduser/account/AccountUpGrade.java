/*
 * Sends an old account's credentials and country in one call: build() passes data as Gson JSON
 * through buildSaasApi with the method name and code, and the Response from createResponse() fills
 * ResponseData with the user's profile.
 */
package com.telberen.client.api.dclouduser.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Moves an account of the old platform to this one.
 */
public class AccountUpGrade extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.account.AccountUpGrade", new Gson().toJson(data), "214601");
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
        public String userId;
        public String account;
        public String nickname;
        public String email;
        public String phoneNumber;
        public String avatarUrl;
        public String country;
        /**
         * An int that reads as 0 when the reply has no such key, which looks the same as a real
         * zero offset.
         */
        public int timezoneOffset;
        /** The user's token on the open platform. */
        public String openUserToken;
    }

    public static class RequestData {
        public String account;
        /**
         * Passed through unchanged; nothing in this class computes it.
         */
        public String signature;
        public String password;
        public String country;
    }
}
