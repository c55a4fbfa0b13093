/*
 * Builds and parses one call for video messages: data is serialized by Gson and passed with the
 * method name and code to buildSaasApi, and createResponse() returns a Response whose parseData
 * maps the reply onto ResponseData. A parse failure is printed and leaves Response.data null, so
 * callers must check it.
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
 * Lists count video messages of the user's devices before msgId (-1: the newest), of one device
 * and channel when they are given. The fields of a message carry the names of VideoMessageInfo.
 */
public class GetVideoMessageList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // A default Gson leaves null String fields out of the JSON, so with msgId -1, count 10 and
        // no device or channel the body is {"msgId":-1,"count":10}.
        return buildSaasApi("cloud.message.GetVideoMessageList", new Gson().toJson(data), "215610");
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
        public List<MsgsElement> msgs = new ArrayList<MsgsElement>();

        public static class MsgsElement {
            public long id;
            public String deviceSnCode;
            /**
             * Gson matches JSON keys to field names exactly, so these spellings must stay as they
             * are.
             */
            public String channeIndex;
            public String mChannelName;
            public String mPicUrl;
            public String region;
            public long recordId;
            public String token;
            public String timeStr;
        }
    }

    public static class RequestData {
        public long msgId;
        public String deviceId;
        public String channelId;
        public int count;
    }
}
