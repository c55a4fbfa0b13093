/*
 * Fetches four integer counters for one device: available, enter, exit and stay. RequestData
 * carries the user and device identifiers, which build serializes with Gson and passes to
 * buildSaasApi. The Response returned by createResponse binds the reply's counters in parseData.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetNumberStatSummary extends SaasApiRequest {
    public RequestData data;

    public GetNumberStatSummary() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.device.GetNumberStatSummary", dataInfo, "217935");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int availableNumber;
        public int enterNumber;
        public int exitNumber;
        public int stayNumber;

        /**
         * Every counter starts at 0, so a count missing from the reply reads as 0 and cannot be
         * told apart from a real zero.
         */
        public ResponseData() {
            availableNumber = 0;
            enterNumber = 0;
            exitNumber = 0;
            stayNumber = 0;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A parse failure prints the trace and leaves data unassigned, null on a fresh
                // Response.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Only identifiers the caller assigns reach the JSON, because Gson omits null String
         * fields by default.
         */
        public String authUserId;
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String userId;
    }
}
