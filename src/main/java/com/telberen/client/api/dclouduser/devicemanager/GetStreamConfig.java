/*
 * Reads stream settings for devices. The lone deviceIds string is serialized by build and sent
 * through buildSaasApi. The reply decodes into nested lists: one entry per device with an id and
 * an enable value, each holding its channels with their own enable values.
 */
package com.telberen.client.api.dclouduser.devicemanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStreamConfig extends SaasApiRequest {
    public RequestData data;

    public GetStreamConfig() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.devicemanager.GetStreamConfig", dataInfo, "216060");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<InfoElement> info;

        public ResponseData() {
            // An empty default means a reply without info still gives a list that can be iterated.
            info = new ArrayList<InfoElement>();
        }

        public static class InfoElement {
            public List<ChannelsElement> channels;
            public String deviceId;
            public String enable;

            public InfoElement() {
                // Gson runs this constructor for each device entry it creates, so an entry lacking
                // channels gets an empty list instead of null.
                channels = new ArrayList<ChannelsElement>();
            }

            public static class ChannelsElement {
                public String channelId;
                public String enable;
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // Bad JSON is only printed; data then stays null and the nested defaults never
                // come into play.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * A single String, so Gson writes it as one JSON string value, not as an array.
         */
        public String deviceIds;
    }
}
