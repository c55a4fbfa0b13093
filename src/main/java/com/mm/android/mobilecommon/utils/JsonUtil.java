package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The JSON of the cloud component's requests and replies. A reply carries its outcome as
 * "result" (20000 for success); values may sit at the top level or under "data".
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** The object that the JSON describes (field names as in the class); null when it does not fit. */
    public static <T> T parseJSON(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("JsonUtil", "not a " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T getResponseFromJson(String json, Class<T> type) {
        return parseJSON(json, type);
    }

    /** The "result" of a reply; -1 for no reply or one without a result. */
    public static int parseJSONToResult(String json) {
        return parseJSONToInt(json, "result");
    }

    /** An int of a reply, at the top level or under "data"; -1 when it is not there. */
    public static int parseJSONToInt(String json, String key) {
        if (json == null) {
            return -1;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                return object.getInt(key);
            }
            JSONObject data = object.optJSONObject("data");
            return data != null && data.has(key) ? data.getInt(key) : -1;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** The body that switches device abilities: each name with true (on) or false (off). */
    public static JSONObject makeSetDeviceAbilityStatusBody(Map<String, Boolean> abilities) {
        return new JSONObject(abilities);
    }

    /** The change of a cloud device's name. */
    public static JSONObject devNameToJSON(String name) {
        JSONObject object = new JSONObject();
        putQuietly(object, "name", name);
        return object;
    }

    /** The change of a cloud device's password (given encrypted). */
    public static JSONObject devPwdToJSON(String encryptedPassword) {
        JSONObject object = new JSONObject();
        putQuietly(object, "password", encryptedPassword);
        return object;
    }

    /** A device's time zone and summer time: "timeZone", "areaIndex", "beginSumTime", "endSumTime". */
    public static String makeDeviceTimeInfo(DeviceEntity device) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sn", device.getSN());
        object.put("timeZone", device.getTimeZone());
        object.put("areaIndex", device.getAreaIndex());
        object.put("beginSumTime", device.getBeginSunTime() == null ? "" : device.getBeginSunTime());
        object.put("endSumTime", device.getEndSumTime() == null ? "" : device.getEndSumTime());
        return object.toString();
    }

    /**
     * The alarm push subscription of a cloud device: its serial, the action (0 subscribe) and for
     * each alarm type the channels it is pushed for.
     */
    public static String makeAlarmCloudPushRequest(DeviceEntity device, Map<String, ? extends List<Integer>> typeChannels, int action)
            throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sn", device.getSN());
        object.put("action", action);
        object.put("alarmTypes", typesToJSON(typeChannels));
        return object.toString();
    }

    /** The alarm server configuration of a device: its serial and the pushed alarm types with their channels. */
    public static String makeAlarmServerConfigBody(Map<String, ? extends List<Integer>> typeChannels, String sn) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sn", sn);
        object.put("enable", !typeChannels.isEmpty());
        object.put("alarmTypes", typesToJSON(typeChannels));
        return object.toString();
    }

    private static JSONObject typesToJSON(Map<String, ? extends List<Integer>> typeChannels) throws JSONException {
        JSONObject types = new JSONObject();
        for (Map.Entry<String, ? extends List<Integer>> entry : typeChannels.entrySet()) {
            JSONArray channels = new JSONArray();
            if (entry.getValue() != null) {
                for (Integer channel : entry.getValue()) {
                    channels.put(channel);
                }
            }
            types.put(entry.getKey(), channels);
        }
        return types;
    }

    private static void putQuietly(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
