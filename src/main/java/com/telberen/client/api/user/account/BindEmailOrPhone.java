/*
 * Binds a contact with one call: build() serializes data with Gson and hands it with the method
 * name and code to buildSaasApi, and createResponse() gives the Response for the reply.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Binds an email address or phone number to the user.
 */
public class BindEmailOrPhone extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.BindEmailOrPhone", new Gson().toJson(data), "214503");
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
        /**
         * The only result field; it stays 0 when absent.
         */
        public int _nouse;
    }

    public static class RequestData {
        /**
         * type, account and validCode go into the body as given; a null one is dropped from the
         * JSON.
         */
        public String type;
        public String account;
        public String validCode;
    }
}
