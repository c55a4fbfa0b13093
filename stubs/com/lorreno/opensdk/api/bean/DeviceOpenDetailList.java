// Stand-in for the open-platform SDK's request bean of the same name (outside code): its
// public data is posted by RestApiClient to the cloud server stand-in, the reply fills Response.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;

public class DeviceOpenDetailList extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token;
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public String channelList;
        }
    }

    public static class Response extends BaseResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public String name;
            public String deviceModel;
            public String catalog;
            public String accessType;
            public String status;
            public String ability;
            public boolean shareFlag;
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            public static class ChannelsElement {
                public String channelId;
                public String channelName;
                public String status;
                public String ability;
            }
        }
    }
}
