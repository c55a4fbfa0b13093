/*
 * Builds the request for the list of share companies. The request body carries no real input, and
 * build() serializes it with Gson for buildSaasApi. createResponse supplies a Response whose
 * parseData maps the reply onto a list of company records.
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
 * 获取分享公司信息
 */
public class GetShareCompanyInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    /**
     * 编译API参数
     */
    @Override
    public boolean build() {
        // Since RequestData only holds an int, the body sent is always {"_nouse":0}.
        return buildSaasApi("dclouduser.share.GetShareCompanyInfo",
                new Gson().toJson(data), "214689");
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
                // If the reply lacks companyInfos, the list keeps its initial empty value rather
                // than becoming null. A malformed reply prints the trace and leaves data null.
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
         * Each element has the same six fields that GetCompanyInfoById returns for a single
         * company, so code that reads one can read the other.
         */
        public List<CompanyInfosElement> companyInfos = new ArrayList<CompanyInfosElement>();

        public static class CompanyInfosElement {

            /**
             * 公司地址
             */
            public String companyAddress;

            /**
             * 公司邮箱
             */
            public String companyEmail;

            /**
             * 公司ID
             */
            public String companyId;

            /**
             * 公司logo
             */
            public String companyLogo;

            /**
             * 公司名称
             */
            public String companyName;

            /**
             * 公司电话
             */
            public String companyTelephone;
        }
    }

    /**
     * 请求数据
     */
    public static class RequestData {

        /**
         * Gson always writes an int field, so this field alone keeps the request body from being
         * empty.
         */
        public int _nouse;
    }
}
