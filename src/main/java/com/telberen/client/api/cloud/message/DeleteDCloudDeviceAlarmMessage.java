/*
 * Deletes alarm messages by id through the SaaS call
 * "cloud.message.DeleteDCloudDeviceAlarmMessage" with request id "215601". build() turns data into
 * the params object with Gson. The Response carries only the result code and message that matter;
 * code "0" means success.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the listed alarm messages of one channel (or, by apId, one accessory).
 */
public class DeleteDCloudDeviceAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.DeleteDCloudDeviceAlarmMessage", new Gson().toJson(data), "215601");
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
                // Gson ignores reply fields that ResponseData doesn't declare, so at most _nouse
                // gets a value.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Null until set, and Gson leaves null fields out, so the params then have no "apId" key
         * at all.
         */
        public String apId;
        /**
         * Starts empty, so an unfilled list is still sent, as "alarmIds":[].
         */
        public List<Long> alarmIds = new ArrayList<Long>();
    }
}
