/*
 * Requests a batch of push messages: build() turns data into JSON and passes it with the method
 * name and code to buildSaasApi. The Response created by createResponse() maps the reply onto
 * ResponseData through Gson, whose JSON keys must equal the field names.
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
 * Lists count push messages of the user before msgId.
 */
public class GetUserPushMessageList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With msgId 0 and count 20 the body is {"msgId":0,"count":20}.
        return buildSaasApi("cloud.message.GetUserPushMessageList", new Gson().toJson(data), "215609");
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
         * Stays an empty list when the reply has no msgs key, but a JSON null for that key would
         * replace it with null.
         */
        public List<MsgsElement> msgs = new ArrayList<MsgsElement>();

        public static class MsgsElement {
            public long msgId;
            public String title;
            public String content;
            public String type;
            public String time;
        }
    }

    public static class RequestData {
        public long msgId;
        public int count;
    }
}
