// Stand-in for the open-platform SDK's request bean of the same name (outside code): its
// public data is posted by RestApiClient to the cloud server stand-in, the reply fills Response.
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;

public class GetDeviceAlarmParam extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token;
        public String deviceId;
        public String channelId;
    }

    public static class Response extends BaseResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public int column;
        public String region;
        public int row;
        public int sensitive;
        public int threshold;
        public int stall;
    }
}
