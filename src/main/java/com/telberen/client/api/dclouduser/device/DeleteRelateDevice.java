/*
 * Removes one device relation: build() serializes data with Gson and passes it with the method
 * name and code to buildSaasApi, and createResponse() supplies a Response for the reply.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Removes the relation of a device from the account.
 */
public class DeleteRelateDevice extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.device.DeleteRelateDevice", new Gson().toJson(data), "215582");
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
         * The only result field, so the reply carries nothing for the caller to read; it stays 0
         * when absent.
         */
        public int _nouse;
    }

    public static class RequestData {
        /**
         * With deviceId null the body is {}, because a default Gson drops null fields.
         */
        public String deviceId;
    }
}
