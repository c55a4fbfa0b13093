/*
 * Builds the request that finds shared devices by the owner's email address. build() serializes
 * the single ownerEmail field with Gson for buildSaasApi. createResponse supplies a Response whose
 * parseData maps the reply onto a list of device code strings.
 */
package com.telberen.client.api.dclouduser.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通过所有者邮箱查询分享设备
 */
public class getShareDeviceByOwnerEmail extends SaasApiRequest {

    public RequestData data = new RequestData();

    /**
     * 编译API参数
     */
    @Override
    public boolean build() {
        // If ownerEmail is left null, it is omitted and the body sent is {}.
        return buildSaasApi("dclouduser.share.getShareDeviceByOwnerEmail",
                new Gson().toJson(data), "217673");
    }

    /**
     * 解析响应数据
     */
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 响应类型
     */
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        /**
         * 数据解析
         */
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // If the reply has no deviceCodeList key, the list stays empty rather than null.
                // If the JSON is malformed, the trace is printed and data stays null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 响应数据
     */
    public static class ResponseData {

        /**
         * 设备码列表
         */
        public List<String> deviceCodeList = new ArrayList<String>();
    }

    /**
     * 请求数据
     */
    public static class RequestData {

        /**
         * 邮箱
         */
        public String ownerEmail;
    }
}
