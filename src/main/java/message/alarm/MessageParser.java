/*
 * Wraps a message JSON object and reads its fields, with two payload layouts selected by the app
 * provider's message format mode. Builder2 parses the raw string and build hands the object to the
 * private constructor. Getters then read keys with optString, optLong or optBoolean, which give
 * "", 0 or false for absent keys. The format mode changes which body line is the title, how the
 * device time is read, and which keys hasRequiredFields requires.
 */
package message.alarm;

import app.provider3.ProviderHub;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
	private JSONObject payload;
	/**
	 * Read once when the instance is created, so a later mode change does not affect an existing
	 * parser.
	 */
	private boolean newFormat = ProviderHub.getAppProvider().getMessageFormatMode() == 1;

	public static class Builder2 {
		private JSONObject payload;

		/**
		 * A null or malformed string throws JSONException here, so build only ever receives a
		 * parsed object.
		 */
		public Builder2(String msg) throws JSONException {
			if (msg == null)
				throw new JSONException("input is null");
			payload = new JSONObject(msg);
		}

		public MessageParser build() {
			return new MessageParser(payload);
		}
	}

	/**只解析alert中的body字段
	 * @return body按换行拆分后的前三行
	 */
	public String[] parseBodyLines() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");

		// Lines one and two default to "unknownAlarm" and line three to "". Every early return
		// below keeps those defaults.
		String line1 = "", line2, line3;
		String unknown = "unknownAlarm";
		line1 = line2 = unknown;
		line3 = "";
		try {
			// A missing or non-object alert throws JSONException, which is caught below and turned
			// into the default lines.
			JSONObject alert = payload.getJSONObject("alert");
			if (!alert.has("body"))
				return new String[]{line1, line2, ""};
			String body = alert.getString("body");
			// A body without a newline keeps both defaults, even when it holds text.
			if (!body.contains("\n"))
				return new String[]{line1, line2, ""};
			// split drops trailing empty strings. "A\nB\nC\nD" gives A, B, C, but "A\n" gives only
			// A, so line two stays "unknownAlarm".
			String[] lines = body.split("\n");
			line1 = lines[0];
			if (lines.length > 1)
				line2 = lines[1];
			if (lines.length > 2)
				line3 = lines[2];
		} catch (JSONException e) {
			return new String[]{line1, line2, ""};
		}
		return new String[]{line1, line2, line3};
	}

	private MessageParser(JSONObject payload) {
		this.payload = payload;
	}

	public String getChannelName() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgChannelName");
	}

	public String getChannelId() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgChannelId");
	}

	public String getDeviceId() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgDeviceId");
	}

	public String getMsgType() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgType");
	}

	public String getAlarmTitle() throws JSONException {
		// The new format keeps the title on the first body line, the older one on the second. Only
		// one parse runs per call.
		return newFormat ? parseBodyLines()[0] : parseBodyLines()[1];
	}

	public String getRemark() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgRemark");
	}

	public String getApType() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgApType");
	}

	public long getDeviceTime() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		// Seconds become milliseconds, so "120" yields 120000. The new format needs the key: it
		// throws JSONException when the key is absent and NumberFormatException for non-numeric
		// text. The old format falls back to 0.
		return 1000 * (newFormat ? Long.valueOf(payload.getString("msgDeviceTime")) : payload.optLong("msgDeviceTime"));
	}

	public String getToken() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optString("msgToken");
	}

	public boolean hasRequiredFields() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");

		// The new format needs both msgApType and msgLinkage present; the old one needs only
		// msgApType.
		return newFormat ? (payload.has("msgApType") && payload.has("msgLinkage")) : payload.has("msgApType");
	}

	public boolean isLinkage() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optBoolean("msgLinkage");
	}

	public long getMsgId() throws JSONException {
		if (payload == null)
			throw new JSONException("input is null");
		return payload.optLong("msgId");
	}
}
