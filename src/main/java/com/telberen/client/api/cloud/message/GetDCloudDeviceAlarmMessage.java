/*
 * Fetches one page of alarm messages through the SaaS call
 * "cloud.message.GetDCloudDeviceAlarmMessage" with request id "215603". The filters in data become
 * the params via Gson. Response maps the returned "alarms" array onto AlarmsElement objects.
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
 * Lists the alarm messages of one channel (or, by apId, one accessory) between two times and two
 * alarm ids.
 */
public class GetDCloudDeviceAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetDCloudDeviceAlarmMessage", new Gson().toJson(data), "215603");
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
                // If the data object has no "alarms" key, the list keeps its initial empty value.
                // A data object Gson can't map leaves data null instead.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        public static class AlarmsElement {
            public long alarmId;
            public String deviceId;
            public String channelId;
            public String apId;
            public String name;
            public String type;
            public String time;
            public String thumbUrl;
            /**
             * Empty rather than null when an alarm carries no "picurlArray".
             */
            public List<String> picurlArray = new ArrayList<String>();
            /**
             * False when the reply leaves the key out.
             */
            public boolean hasLinkage;
        }
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String apId;
        public String beginTime;
        public String endTime;
        /**
         * Unset numbers are still sent, unlike null strings. With only deviceId and channelId set,
         * the params carry beginAlarmId 0, endAlarmId 0 and count 0.
         */
        public long beginAlarmId;
        public long endAlarmId;
        /**
         * No bound is applied here; the value is sent as set.
         */
        public int count;
    }
}
