/*
 * Reads a device's warning limit and its in and out correction numbers. It uses the same
 * identifier set as GetNumberStatSummary. build serializes that set into JSON for buildSaasApi,
 * and the Response decodes three integers.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetWarnLimitCorrectNum extends SaasApiRequest {
    public RequestData data;

    public GetWarnLimitCorrectNum() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.device.GetWarnLimitCorrectNum", dataInfo, "217984");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int inCorrectNum;
        public int outCorrectNum;
        public int warnLimit;

        /**
         * Defaults of 0 remain for any key absent from the reply, so 0 may mean either a real zero
         * or that the key was missing.
         */
        public ResponseData() {
            inCorrectNum = 0;
            outCorrectNum = 0;
            warnLimit = 0;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // When parsing throws, only the stack trace is printed; callers should check data
                // for null before reading it.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Null identifiers are left out of the serialized body rather than sent as JSON null.
         */
        public String authUserId;
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String userId;
    }
}
