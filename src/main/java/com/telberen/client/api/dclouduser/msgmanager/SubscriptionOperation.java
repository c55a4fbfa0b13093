/*
 * Builds the request for the call that changes a device's message subscriptions. Callers fill the
 * public data object, build() serializes it with Gson and passes the JSON to buildSaasApi with the
 * method name and a numeric code, and createResponse supplies a Response whose parseData maps the
 * reply onto ResponseData.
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
 * 订阅设备消息类型
 */
public class SubscriptionOperation extends SaasApiRequest {

	public RequestData data = new RequestData();

	/**
	 * 编译API参数
	 */
	@Override
	public boolean build() {
		// Serializes data at the moment of the call, so every field must be set before build();
		// String fields left null are omitted from the JSON, while the int firstInvoke is always
		// written, as 0 if unset.
		return buildSaasApi("dclouduser.msgmanager.SubscriptionOperation",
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
				// If the reply is malformed JSON, the stack trace is printed and data stays null.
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

		public int _nouse;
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
		 * 是否首次调用
		 */
		public int firstInvoke;
		/**
		 * 是否开启消息订阅
		 */
		public String messageSwitch;
		/**
		 * The nested lists serialize as nested arrays; for example, one event with cid 1 in group
		 * "g" becomes "events":[{"type":...,"cids":[{"cid":1,"groups":["g"]}]}].
		 */
		public List<EventsElement> events = new ArrayList<EventsElement>();
		/**
		 * 用户ID
		 */
		public String userId;

		public static class EventsElement {

			public String type;
			public List<CidsElement> cids = new ArrayList<CidsElement>();

			public static class CidsElement {

				public int cid;
				public List<String> groups = new ArrayList<String>();
			}
		}
	}
}
