// Stand-in for the open-platform SDK's request bean of the same name (outside code): its
// public data is posted by RestApiClient to the cloud server stand-in, the reply fills Response.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;

public class DeviceOnline extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token;
        public String deviceId;
    }

    public static class Response extends BaseResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String onLine;
        public String ability;
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

        public static class ChannelsElement {
            public String channelId;
            public String onLine;
            public String ability;
        }
    }
}
