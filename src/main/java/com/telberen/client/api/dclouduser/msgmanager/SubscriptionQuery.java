/*
 * Builds the request that reads the current user's device message subscriptions. build()
 * serializes the public data object with Gson and passes it to buildSaasApi with the method name
 * and a numeric code. createResponse supplies a Response whose parseData fills ResponseData, which
 * has the same shape as the request body of the subscription-change call.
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
 * 获取当前用户的订阅设备消息列表
 */
public class SubscriptionQuery extends SaasApiRequest {

	public RequestData data = new RequestData();

	/**
	 * 编译API参数
	 */
	@Override
	public boolean build() {
		// Only deviceId and userId are sent, and either one left null is dropped from the JSON, so
		// fill both before calling build().
		return buildSaasApi("dclouduser.msgmanager.SubscriptionQuery",
				new Gson().toJson(data), "215578");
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
				// Gson matches JSON keys to field names. Keys missing from the reply keep their
				// initial values, so an absent events list stays empty rather than null, and a
				// malformed reply leaves data null after the trace is printed.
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
		 * 设备ID
		 */
		public String deviceId;
		/**
		 * 是否首次调用
		 */
		public int firstInvoke;
		/**
		 * 是否开启消息订阅
		 */
		public String messageSwitch;
		/**
		 * 设备订阅推送类型列表
		 */
		public List<EventsElement> events = new ArrayList<EventsElement>();
		/**
		 * 用户ID
		 */
		public String userId;

		public static class EventsElement {

			/**
			 * 订阅事件类型
			 */
			public String type;
			/**
			 * Each event holds one entry per cid, and each entry lists its group names as plain
			 * strings.
			 */
			public List<CidsElement> cids = new ArrayList<CidsElement>();

			public static class CidsElement {

				/**
				 * 订阅推送类型对应的cid
				 */
				public int cid;
				public List<String> groups = new ArrayList<String>();
			}
		}
	}

	/**
	 * 请求数据
	 */
	public static class RequestData {

		/**
		 * 设备ID
		 */
		public String deviceId;
		/**
		 * 用户ID
		 */
		public String userId;
	}
}
