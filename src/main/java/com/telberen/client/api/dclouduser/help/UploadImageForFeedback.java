/*
 * Uploads a picture for feedback. build serializes the picture string and user id for
 * buildSaasApi, and the Response extracts the avatarUrl string from the reply.
 */
package com.telberen.client.api.dclouduser.help;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 上传反馈图片
 */
public class UploadImageForFeedback extends SaasApiRequest {
    public RequestData data;

    public UploadImageForFeedback() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.help.UploadImageForFeedback", dataInfo, "215473");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Null if the reply lacks avatarUrl; if parsing fails, the whole data object is null
         * instead.
         */
        public String avatarUrl;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // The trace is printed and nothing else happens, so data must be null-checked
                // after parsing.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * pic travels as a String inside the JSON body, so image content must already be in text
         * form before build.
         */
        public String pic;
        public String userId;
    }
}
