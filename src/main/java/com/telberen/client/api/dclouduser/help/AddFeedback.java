/*
 * Submits a feedback entry. The entry is made of eight String fields, including content, contact
 * email, picture URLs and client system details. build serializes the set fields with Gson and
 * passes them to buildSaasApi, and the Response binds an integer result.
 */
package com.telberen.client.api.dclouduser.help;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 保存反馈意见
 */
public class AddFeedback extends SaasApiRequest {
    public RequestData data;

    public AddFeedback() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.help.AddFeedback", dataInfo, "215225");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int result;

        public ResponseData() {
            // Stays 0 when the reply carries no result key.
            result = 0;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed, not rethrown, so callers see a null data rather
                // than an error.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Each field is optional on the client side: Gson omits whichever are left null.
         */
        public String content;
        public String country;
        public String createBy;
        public String email;
        public String model;
        public String picUrls;
        public String system;
        public String version;
    }
}
