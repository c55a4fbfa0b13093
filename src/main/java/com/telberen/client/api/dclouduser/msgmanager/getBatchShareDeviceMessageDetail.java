/*
 * Builds the request for the detail of a batch device-share message, identified by msgId. build()
 * serializes data with Gson for buildSaasApi. The Response's parseData maps the reply onto
 * ResponseData, which holds a few summary fields plus the devices sorted into a success list and a
 * fail list.
 */
package com.telberen.client.api.dclouduser.msgmanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取批量分享设备消息详情
 */
public class getBatchShareDeviceMessageDetail extends SaasApiRequest {

	public RequestData data = new RequestData();

	/**
	 * 编译API参数
	 */
	@Override
	public boolean build() {
		// A msgId left null is omitted, so the body sent is {}.
		return buildSaasApi(
				"dclouduser.msgmanager.getBatchShareDeviceMessageDetail",
				new Gson().toJson(data), "218054");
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
				// Missing keys keep their defaults: null for strings, 0 for status and empty
				// lists. A malformed reply prints the trace and leaves data null.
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
		public String email;
		public String endTime;
		/**
		 * Because status is an int, it reads 0 both when the reply sends 0 and when the reply
		 * omits it.
		 */
		public int status;
		/**
		 * SuccessListElement and FailListElement declare the same four fields but are separate
		 * classes, so a field added to one is not read into the other.
		 */
		public List<FailListElement> failList = new ArrayList<FailListElement>();
		public List<SuccessListElement> successList = new ArrayList<SuccessListElement>();

		public static class SuccessListElement {

			/**
			 * 设备类别
			 */
			public String deviceCatalog;

			/**
			 * 设备ID
			 */
			public String deviceId;

			/**
			 * 设备型号
			 */
			public String deviceModel;
			/**
			 * 设备名
			 */
			public String deviceName;
		}

		public static class FailListElement {

			/**
			 * 设备类别
			 */
			public String deviceCatalog;

			/**
			 * 设备ID
			 */
			public String deviceId;

			/**
			 * 设备型号
			 */
			public String deviceModel;
			/**
			 * 设备名
			 */
			public String deviceName;
		}
	}

	/**
	 * 请求数据
	 */
	public static class RequestData {

		/**
		 * 消息ID
		 */
		public String msgId;
	}
}
