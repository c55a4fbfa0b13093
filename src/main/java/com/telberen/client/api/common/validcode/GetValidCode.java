/*
 * Asks for a valid code: data is serialized by Gson and given to buildSaasApi with the method name
 * and code, and createResponse() returns a Response that parses the reply.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Asks the server to send a valid code to the account for the given usage.
 */
public class GetValidCode extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // type, account and usage are sent as given; a default Gson drops any that are null from
        // the body.
        return buildSaasApi("common.validcode.GetValidCode", new Gson().toJson(data), "214502");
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
         * The result holds only this int; Gson ignores the reply's other keys, and the value stays
         * 0 when the key is absent.
         */
        public int _nouse;
    }

    public static class RequestData {
        public String type;
        public String account;
        public String usage;
    }
}
