/*
 * Sends the valid code the user received and reads back an access token: build() passes data as
 * Gson JSON to buildSaasApi with the method name and code, and the Response from createResponse()
 * fills ResponseData from the reply.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Checks a valid code; the reply carries an access token for the next step.
 */
public class CheckValidCode extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("common.validcode.CheckValidCode", new Gson().toJson(data), "214501");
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
                // If the reply cannot be parsed, the stack trace is printed and data stays null,
                // so there is then no accessToken to read.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String accessToken;
    }

    public static class RequestData {
        public String type;
        public String account;
        public String validCode;
        public String usage;
    }
}
