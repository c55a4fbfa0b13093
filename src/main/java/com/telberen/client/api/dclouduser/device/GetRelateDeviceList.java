/*
 * Pages through the related devices: build() sends pageIndex and pageSize as Gson JSON via
 * buildSaasApi with the method name and code, and the Response from createResponse() fills
 * ResponseData.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the devices related to the account, pages counted from 1.
 */
public class GetRelateDeviceList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With pageIndex 1 and pageSize 10 the body is {"pageIndex":1,"pageSize":10}; both fields
        // default to 0 if not set.
        return buildSaasApi("dclouduser.device.GetRelateDeviceList", new Gson().toJson(data), "215581");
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
         * This list has no initializer, so it is null, not empty, when the reply has no devices
         * key.
         */
        public List<DevicesElement> devices;

        public static class DevicesElement {
            public String sn;
            public String state;
        }
    }

    public static class RequestData {
        public int pageIndex;
        public int pageSize;
    }
}
