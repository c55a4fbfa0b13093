/*
 * Lists the camera messages tied to one accessory alarm through the SaaS call
 * "cloud.message.GetLinkageMessageList" with request id "215612". deviceId, apId and alarmId
 * become the params via Gson. Response maps the "msgs" array onto MsgsElement objects.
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
 * Lists the messages of the cameras that an accessory's alarm (alarmId) set recording. The fields
 * of a message carry the names of UniLinkageMessageInfo.
 */
public class GetLinkageMessageList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetLinkageMessageList", new Gson().toJson(data), "215612");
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
                // A malformed data object leaves data null, while the result code stays readable.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stays empty when the data object has no "msgs" key.
         */
        public List<MsgsElement> msgs = new ArrayList<MsgsElement>();

        public static class MsgsElement {
            public long id;
            public String deviceId;
            public String channelId;
            public String name;
            /**
             * Kept as the reply's text; it isn't parsed into a date here.
             */
            public String timeStr;
            /**
             * Empty rather than null when a message has no pictures.
             */
            public List<String> picurlArray = new ArrayList<String>();
        }
    }

    public static class RequestData {
        public String deviceId;
        public String apId;
        /**
         * A long sent as a JSON number. It goes out as 0 when not set, while null deviceId or apId
         * are left out.
         */
        public long alarmId;
    }
}
