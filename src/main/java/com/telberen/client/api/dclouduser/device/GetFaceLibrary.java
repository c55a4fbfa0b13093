/*
 * Requests a device's face library. build turns RequestData (device name, password and id) into
 * JSON with Gson and hands it to buildSaasApi with the operation name and a code. The Response
 * from createResponse decodes the reply into a list of groups, each with an id and a name, plus a
 * push-by-group flag. Set fields on data before build, since serialization happens there.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFaceLibrary extends SaasApiRequest {
    public RequestData data;

    public GetFaceLibrary() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataInfo = gson.toJson(data);
        return buildSaasApi("dclouduser.device.GetFaceLibrary", dataInfo, "216073");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<GroupListElement> groupList;
        public boolean supportPushByGroup;

        public ResponseData() {
            // Gson keeps constructor values for keys absent from the reply, so a reply without
            // groupList yields an empty list rather than null; supportPushByGroup likewise reads
            // false.
            groupList = new ArrayList<GroupListElement>();
            supportPushByGroup = false;
        }

        public static class GroupListElement {
            public String groupId;
            public String groupName;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        //json格式解析
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // The org.json object is re-serialized to text so Gson can bind it by field name;
                // a malformed reply is only printed, leaving data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String devName;
        public String devPassword;
        public String deviceId;
    }
}
