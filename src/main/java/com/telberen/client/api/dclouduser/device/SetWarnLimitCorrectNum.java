/*
 * Writes a warning limit and a correction number for a device. The request reuses the identifiers
 * of the matching getter, adds two int fields, and is serialized by build for buildSaasApi. The
 * reply is reduced to one result string.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetWarnLimitCorrectNum extends SaasApiRequest {
    public RequestData data;

    public SetWarnLimitCorrectNum() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.device.SetWarnLimitCorrectNum", dataInfo, "217934");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * No constructor sets result, so it is null when the reply lacks that key.
         */
        public String result;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String authUserId;
        /**
         * As a primitive, correctNum is always serialized, as 0 if never assigned, whereas the
         * String fields vanish when null.
         */
        public int correctNum;
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String userId;
        /**
         * Also sent as 0 when left unset, so the caller must assign it explicitly.
         */
        public int warnLimit;
    }
}
