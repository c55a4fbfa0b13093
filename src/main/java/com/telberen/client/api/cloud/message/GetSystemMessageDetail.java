/*
 * Fetches one system message by id through the SaaS call "cloud.message.GetSystemMessageDetail"
 * with request id "215605". The id in data becomes the params via Gson. Response maps the data
 * object onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Gets one system message.
 */
public class GetSystemMessageDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetSystemMessageDetail", new Gson().toJson(data), "215605");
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
                // Fields missing from the reply stay null, and msgId stays 0. data itself is null
                // if Gson fails.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public long msgId;
        public String title;
        public String content;
        public String imgUrl;
        public String url;
        public String time;
    }

    public static class RequestData {
        /**
         * A primitive, so an unset id goes out as "msgId":0 rather than being left out.
         */
        public long msgId;
    }
}
