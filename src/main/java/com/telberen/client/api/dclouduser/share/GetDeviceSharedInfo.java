/*
 * Reads who a device is shared with: build() sends deviceCode as Gson JSON through buildSaasApi
 * with the method name and code, and the Response from createResponse() maps the reply's
 * shareInfos onto ResponseData.
 */
package com.telberen.client.api.dclouduser.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts that a device is shared with.
 */
public class GetDeviceSharedInfo extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.share.GetDeviceSharedInfo", new Gson().toJson(data), "214691");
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
        /**
         * Empty when the reply lacks the key; otherwise it holds one element per entry of the
         * reply's array, in that order.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();

        public static class ShareInfosElement {
            public String account;
            public String userId;
            public String operateType;
            /**
             * endTime and functions are kept as the strings the server sends; nothing here parses
             * them.
             */
            public String endTime;
            public String functions;
        }
    }

    public static class RequestData {
        public String deviceCode;
    }
}
