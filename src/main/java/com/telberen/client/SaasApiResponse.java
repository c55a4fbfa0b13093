package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A SaaS API reply {"id", "result": {"code", "msg", "data"}}. Code "0" means success; the data
 * object, when the reply has one, goes to parseData.
 */
public abstract class SaasApiResponse extends TelberenResponse {
    private String apiRetCode;
    private String apiRetMsg;

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    public abstract void parseData(JSONObject jsonObject);

    @Override
    protected void parse() throws IOException {
        try {
            JSONObject result = new JSONObject(getBody()).getJSONObject("result");
            apiRetCode = result.optString("code");
            apiRetMsg = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            throw new IOException("unreadable reply: " + getBody(), e);
        }
    }
}
