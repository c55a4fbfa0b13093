/*
 * Builds the request that looks up one company by its company code. build() serializes data with
 * Gson for buildSaasApi. createResponse supplies a Response whose parseData maps the reply onto
 * the six company fields in ResponseData.
 */
package com.telberen.client.api.dclouduser.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 根据公司代码获取公司信息
 */
public class GetCompanyInfoById extends SaasApiRequest {

	public RequestData data = new RequestData();

	/**
	 * 编译API参数
	 */
	@Override
	public boolean build() {
		// companyCode is the only request field; if it is left null, the JSON sent is {}.
		return buildSaasApi("dclouduser.share.GetCompanyInfoById",
				new Gson().toJson(data), "215460");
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
				// Unmatched reply keys are ignored and missing ones stay null. A malformed reply
				// prints the trace and leaves data null.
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
		 * 地址
		 */
		public String companyAddress;

		/**
		 * 邮件
		 */
		public String companyEmail;

		/**
		 * ID
		 */
		public String companyId;

		/**
		 * 公司logo
		 */
		public String companyLogo;

		/**
		 * 公司名
		 */
		public String companyName;

		/**
		 * 座机
		 */
		public String companyTelephone;
	}

	/**
	 * 请求数据
	 */
	public static class RequestData {

		/**
		 * 公司代码
		 */
		public String companyCode;
	}
}
