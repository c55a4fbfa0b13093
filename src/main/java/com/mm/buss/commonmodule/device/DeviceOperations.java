package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import app.cloud.api.ApiClient;

/**
 * Sends a device password reset request to the cloud: the code scanned from the device's reset QR
 * code, with the name of the client asking. The callback gets 1 when the cloud took the request,
 * else 0 with the cloud's message (or "timeout" when it did not answer).
 */
public class DeviceOperations extends AsyncTask<String, Integer, Integer> {
    private static final int TIMEOUT = 15000;

    public interface ResultCallback {
        void onResult(int result, String errorMsg);
    }

    private final ResultCallback callback;
    private final String resetCode;
    private final String clientName;
    private String errorMsg = "";

    public DeviceOperations(ResultCallback callback, String resetCode, String clientName) {
        this.callback = callback;
        this.resetCode = resetCode;
        this.clientName = clientName;
    }

    @Override
    protected Integer doInBackground(String... params) {
        ResetDevicePassword request = new ResetDevicePassword();
        request.data.qrCode = resetCode;
        request.data.clientName = clientName;
        TelberenResponse response;
        try {
            response = ApiClient.getInstance().send(request, TIMEOUT);
        } catch (BusinessException e) {
            errorMsg = e.errorDescription;
            return 0;
        }
        if (!(response instanceof SaasApiResponse)) {
            errorMsg = "timeout";
            return 0;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onResult(result, errorMsg);
        }
    }

    /** The cloud request of a device password reset. */
    static class ResetDevicePassword extends SaasApiRequest {
        final RequestData data = new RequestData();

        static class RequestData {
            String qrCode;
            String clientName;
        }

        @Override
        public boolean build() {
            return buildSaasApi("device.ResetDevicePassword", new Gson().toJson(data), "214570");
        }

        @Override
        public TelberenResponse createResponse() {
            return new SaasApiResponse() {
                @Override
                public void parseData(JSONObject jsonObject) {
                }
            };
        }
    }
}
