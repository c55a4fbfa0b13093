/*
 * Gets the newest message and unread count per message type through the SaaS call
 * "cloud.message.GetUserLatestMessage" with request id "215607". The listed types in data become
 * the params via Gson. Response maps the "msgs" array onto MsgsElement objects.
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
 * Gets the latest message of each listed message type.
 */
public class GetUserLatestMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetUserLatestMessage", new Gson().toJson(data), "215607");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            // A data object Gson can't map leaves data null. One without "msgs" leaves the list
            // empty.
            try {
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<MsgsElement> msgs = new ArrayList<MsgsElement>();

        public static class MsgsElement {
            public String msgType;
            public long msgId;
            public String title;
            public String content;
            public String time;
            /**
             * 0 when the reply leaves the field out.
             */
            public int unreadCount;
        }
    }

    public static class RequestData {
        /**
         * Sent under the key "msgType" as a JSON array. Left empty it goes out as "msgType":[].
         */
        public List<String> msgType = new ArrayList<String>();
    }
}
