/*
 * Checks a device's code, name and password with the server in one call: build() serializes data
 * with Gson and passes it with the method name and code to buildSaasApi, and createResponse()
 * gives the Response for the reply.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Checks the device credentials that a message subscription will use.
 */
public class SubscribeDeviceErrorCheck extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.device.SubscribeDeviceErrorCheck", new Gson().toJson(data), "215579");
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
         * The only result field; Gson ignores any other keys in the reply.
         */
        public int _nouse;
    }

    public static class RequestData {
        public String deviceCode;
        public String devName;
        /**
         * Sent in the JSON body as given.
         */
        public String devPassword;
    }
}
