/*
 * Builds the request that shares several devices with one account in one call. The caller fills
 * account, endTime, functions, operateType and a deviceList entry for each device. build()
 * serializes all of it with Gson for buildSaasApi. The Response's parseData maps the reply onto a
 * single userId.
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
 * 批量设置分享设备
 */
public class SetBatchShareDevice extends SaasApiRequest {

	public RequestData data = new RequestData();

	/**
	 * 编译API参数
	 */
	@Override
	public boolean build() {
		// Fill data, including every device entry, before calling build(), because the JSON is
		// produced once, here.
		return buildSaasApi("dclouduser.share.SetBatchShareDevice",
				new Gson().toJson(data), "217685");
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
				// A reply without userId leaves it null. A malformed reply prints the trace and
				// leaves data null.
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

		public String userId;
	}

	/**
	 * 请求数据
	 */
	public static class RequestData {

		/**
		 * 账号
		 */
		public String account;
		/**
		 * Each device becomes one object in a JSON array; for example, two entries give
		 * "deviceList":[{...},{...}], and an empty list is sent as [].
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		/**
		 * 分享截止时间
		 */
		public String endTime;
		/**
		 * 权限，多个用逗号分开
		 */
		public String functions;
		/**
		 * 操作类型
		 */
		public String operateType;

		/**
		 * Fields left null in an entry are omitted from that entry's JSON object.
		 */
		public static class DeviceListElement {

			/**
			 * 设备别名
			 */
			public String devName;

			/**
			 * 设备密码
			 */
			public String devPassword;

			/**
			 * 设备编码
			 */
			public String deviceCode;

			/**
			 * 设备默认名
			 */
			public String deviceName;
		}
	}
}
