/*
 * Gets the newest alarm message per channel or accessory through the SaaS call
 * "cloud.message.GetDCloudDeviceLatestAlarmMessage" with request id "215604". data, a list of
 * devices with their channel and accessory ids, becomes the params via Gson. Response maps the
 * "messages" array onto MessagesElement objects.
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
 * Gets the latest alarm message of each listed channel.
 */
public class GetDCloudDeviceLatestAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetDCloudDeviceLatestAlarmMessage", new Gson().toJson(data), "215604");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            // A mapping failure is only logged and leaves data null. Callers should check it
            // before reading messages.
            try {
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stays empty when the data object has no "messages" key.
         */
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();

        public static class MessagesElement {
            public String deviceId;
            public String channelId;
            public String apId;
            public String name;
            public long alarmId;
            public String type;
            public String time;
            public String thumbUrl;
        }
    }

    public static class RequestData {
        /**
         * One element per device. An empty list still goes out, as "deviceList":[].
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            /**
             * Both lists start empty. A device given only channelIds still sends "apIds":[], and
             * the reverse holds too.
             */
            public List<String> channelIds = new ArrayList<String>();
            public List<String> apIds = new ArrayList<String>();
        }
    }
}
