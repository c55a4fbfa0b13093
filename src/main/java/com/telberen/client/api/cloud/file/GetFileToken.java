/*
 * Asks the cloud for an upload token through the SaaS API. build() serializes data with Gson into
 * the params of "cloud.file.GetFileToken" with request id "216001". TelberenClient then fills the
 * Response that createResponse() returns from the reply.
 */
package com.telberen.client.api.cloud.file;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Asks for an upload token: the upload goes to addr:tlsPort with the token in its path.
 */
public class GetFileToken extends SaasApiRequest {
    /**
     * Serialized only when build() runs, so fill it before TelberenClient.request. Gson leaves out
     * a null businessType, but an unset number still goes out as 0.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.file.GetFileToken", new Gson().toJson(data), "216001");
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
                // A data object that Gson can't map is only logged. data then stays null, while
                // getApiRetCode() and getApiRetMsg() still hold the reply's result.
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String addr;
        public int tlsPort;
        public String token;
    }

    public static class RequestData {
        public String businessType;
        public int number;
    }
}
