// Stand-in for the open-platform SDK's request bean of the same name (outside code): its
// public data is posted by RestApiClient to the cloud server stand-in, the reply fills Response.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;

public class GetLatestAlarmMessage extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token;
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<String>();
            public List<String> apIds = new ArrayList<String>();
        }
    }

    public static class Response extends BaseResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();

        public static class MessagesElement {
            public String deviceId;
            public String channelId;
            public String apId;
            public String name;
            public long alarmId;
            public String type;
            public String time;
            public String thumbUrl;
        }
    }
}
