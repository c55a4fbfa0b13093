// Stand-in for the open-platform SDK's request bean of the same name (outside code): its
// public data is posted by RestApiClient to the cloud server stand-in, the reply fills Response.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;

public class AlarmMessageList extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token;
        public String deviceId;
        public String channelId;
        public String beginTime;
        public String endTime;
        public long beginAlarmId;
        public long endAlarmId;
        public int count;
    }

    public static class Response extends BaseResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        public static class AlarmsElement {
            public long alarmId;
            public String deviceId;
            public String channelId;
            public String name;
            public String type;
            public String time;
            public String thumbUrl;
            public List<String> picurlArray = new ArrayList<String>();
        }
    }
}
