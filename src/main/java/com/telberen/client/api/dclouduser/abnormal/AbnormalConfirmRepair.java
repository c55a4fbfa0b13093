/*
 * Sends an alarm-repair confirmation. build serializes data with Gson and passes the JSON to
 * buildSaasApi along with the operation name and a code. createResponse supplies the Response
 * whose parseData maps the reply into ResponseData. Callers must fill data before calling build,
 * because build reads it only at that moment.
 */
package com.telberen.client.api.dclouduser.abnormal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 报警修复确认
 */
public class AbnormalConfirmRepair extends SaasApiRequest {
    public RequestData data;

    /**
     * data exists from construction so callers can assign its fields directly; any String left
     * unset stays null, and Gson's default settings drop it from the JSON.
     */
    public AbnormalConfirmRepair() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.abnormal.AbnormalConfirmRepair", dataInfo, "215455");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Holds 0 from the constructor and keeps it when the reply has no _nouse key.
         */
        public int _nouse;

        public ResponseData() {
            _nouse = 0;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data is never assigned, so on a
                // new Response it remains null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String id;
        public String solved;
        public String userAccount;
        public String userName;
    }
}
