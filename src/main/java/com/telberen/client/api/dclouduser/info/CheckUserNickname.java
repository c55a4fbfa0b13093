/*
 * Checks a user's nickname by sending only a userId. build serializes that one field for
 * buildSaasApi, and the Response reads back an integer result.
 */
package com.telberen.client.api.dclouduser.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 检查用户昵称
 */
public class CheckUserNickname extends SaasApiRequest {
    public RequestData data;

    public CheckUserNickname() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.info.CheckUserNickname", dataInfo, "215225");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int result;

        public ResponseData() {
            // A reply without result leaves it at 0.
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
                // Malformed replies are printed and leave data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * When userId is unset, Gson serializes data as an empty object, {}.
         */
        public String userId;
    }
}
