/*
 * Changes stream settings for a device or channel. Four string fields are serialized by build and
 * sent with the operation name through buildSaasApi. createResponse supplies a Response that reads
 * back one result string.
 */
package com.telberen.client.api.dclouduser.devicemanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetStreamConfig extends SaasApiRequest {
    public RequestData data;

    public SetStreamConfig() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.devicemanager.SetStreamConfig", dataInfo, "216060");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Null whenever the reply omits result, because no constructor assigns it.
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
                // A failure here only prints the trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * channelArray is a plain String, so any channel list must already be text before build;
         * Gson will not expand it.
         */
        public String channelArray;
        public String channelId;
        public String deviceId;
        public String enable;
    }
}
