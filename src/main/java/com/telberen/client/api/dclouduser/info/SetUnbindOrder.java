/*
 * Files a device unbind application. build gathers a device id, an applicant email and four image
 * URLs into JSON for buildSaasApi. The reply is parsed into a single result string.
 */
package com.telberen.client.api.dclouduser.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 解绑设备申请
 */
public class SetUnbindOrder extends SaasApiRequest {
    public RequestData data;

    public SetUnbindOrder() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.info.SetUnbindOrder", dataInfo, "214565");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Null when absent from the reply, since no constructor assigns it.
         */
        public String result;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data stays null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Any of these six strings left null is omitted from the serialized body, so only supplied
         * images and contacts are sent.
         */
        public String applyEmail;
        public String buyImageUrl;
        public String deviceId;
        public String deviceImageUrl;
        public String smallBuyImageUrl;
        public String smallDeviceImageUrl;
    }
}
