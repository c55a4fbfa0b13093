/*
 * Turns device and message codes into localized text by looking them up in four static maps. The
 * maps are filled once in the static block and only read afterwards, and the raw code is shown
 * when no entry matches. The class also converts between channel lists and 32-bit masks and hands
 * byte fields, passwords and user names on to StringHelper. It inflates zlib data and builds
 * Device or DoorDevice objects from one JSON entry of an import code.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Text helpers of the device and message screens: the names of alarm event codes, channel masks,
 * SDK byte fields, imported device lists.
 */
public class StringUtility {

    /** Event codes of alarm messages and push settings, with the string that names each. */
    private static final Map<String, Integer> ALARM_NAMES = new HashMap<>();
    /** Sensor kinds (SenseMethod) of alarm inputs and alarm box parts. */
    private static final Map<String, Integer> PART_NAMES = new HashMap<>();
    /** Target kinds of intelligent events (ObjectType, the AlarmType of VideoMotion). */
    private static final Map<String, Integer> OBJECT_NAMES = new HashMap<>();
    /** Solar controller states, keyed by their letters and digits in lower case. */
    private static final Map<String, Integer> SOLAR_NAMES = new HashMap<>();

    static {
        // Keys must match the device's code exactly, case included, because lookUp uses plain
        // HashMap.get. Several codes share one string, so a name cannot be traced back to a single
        // code.
        ALARM_NAMES.put("VideoMotion", R.string.push_type_vedio_motion);
        ALARM_NAMES.put("MDType", R.string.push_type_vedio_motion);
        ALARM_NAMES.put("SMDType", R.string.push_type_lehead_detection);
        ALARM_NAMES.put("VideoBlind", R.string.remote_type_video_detect_blind);
        ALARM_NAMES.put("AlarmLocal", R.string.remote_type_alarm_local);
        ALARM_NAMES.put("CrossLineDetection", R.string.push_type_crossLine_detection);
        ALARM_NAMES.put("CrossRegionDetection", R.string.push_type_crossregion_detection);
        ALARM_NAMES.put("LeftDetection", R.string.push_type_left_detection);
        ALARM_NAMES.put("TakenAwayDetection", R.string.push_type_takenaway_detection);
        ALARM_NAMES.put("SceneChange", R.string.push_type_scenechange);
        // A combined code is a key of its own; lookUp never splits on '&'.
        ALARM_NAMES.put("VideoAbnormalDetection&SceneChange", R.string.push_type_scenechange);
        ALARM_NAMES.put("MoveDetection", R.string.push_type_quick_move);
        ALARM_NAMES.put("QueueNumDetection", R.string.push_type_queue_num);
        ALARM_NAMES.put("QueueStayDetection", R.string.push_type_queue_stay);
        ALARM_NAMES.put("ParkingDetection", R.string.car_stop_check);
        ALARM_NAMES.put("WanderDetection", R.string.up_down_check);
        ALARM_NAMES.put("TumbleDetection", R.string.sba_tumble);
        ALARM_NAMES.put("StayDetection", R.string.sba_stay);
        ALARM_NAMES.put("FightDetection", R.string.sba_fight);
        ALARM_NAMES.put("DistanceDetection", R.string.sba_distance);
        ALARM_NAMES.put("ManNumDetection", R.string.sba_man_num);
        ALARM_NAMES.put("AnatomyTempDetectToPhone", R.string.push_type_anatomytemp_detect);
        ALARM_NAMES.put("HeatImagingTemper", R.string.push_type_temperature);
        ALARM_NAMES.put("BetweenRulesTemperDiffAlarm", R.string.push_type_difference_in_temperature);
        ALARM_NAMES.put("FireWarning", R.string.push_type_firewaring);
        ALARM_NAMES.put("HotSpotWarning", R.string.push_type_hotspot_warning);
        ALARM_NAMES.put("ColdSpotWarning", R.string.push_type_coldspot_warning);
        ALARM_NAMES.put("SmokingDetect", R.string.Smoking_alarm);
        ALARM_NAMES.put("PhoneCallDetect", R.string.Phonecall_alarm);
        ALARM_NAMES.put("SmokeDetection", R.string.visible_smoking_alarm);
        ALARM_NAMES.put("AudioAnomaly", R.string.push_type_audio_alarm);
        ALARM_NAMES.put("AudioMutation", R.string.push_type_audio_mutation);
        ALARM_NAMES.put("UnderVoltage", R.string.push_type_under_voltage);
        ALARM_NAMES.put("OverVoltage", R.string.push_type_over_voltage);
        ALARM_NAMES.put("AlarmNet", R.string.push_type_net_alarm);
        ALARM_NAMES.put("NetAlarm", R.string.push_type_net_alarm);
        ALARM_NAMES.put("NetworkAlarm", R.string.push_type_net_alarm);
        ALARM_NAMES.put("NetMonitorAbort", R.string.push_type_pic_outline);
        ALARM_NAMES.put("AlarmBoxAlarm", R.string.push_type_alarm_box);
        ALARM_NAMES.put("AlarmIPC", R.string.push_type_pic_outside);
        ALARM_NAMES.put("CoaxialAlarmLocal", R.string.push_type_part_switch);
        ALARM_NAMES.put("FaceDetection", R.string.push_type_face_detection);
        ALARM_NAMES.put("FaceDetect", R.string.push_type_face_detection);
        ALARM_NAMES.put("FaceComparision", R.string.push_type_face_comparison);
        ALARM_NAMES.put("FaceComparision&FaceDetection", R.string.push_type_face_alarm);
        ALARM_NAMES.put("HddAlarm", R.string.push_type_disk_alarm);
        // The spelling with a space needs its own key because alarm codes are not normalized
        // before lookup.
        ALARM_NAMES.put("HDD Alarm", R.string.push_type_disk_alarm);
        ALARM_NAMES.put("CoaxialHighTemperatureAlarm", R.string.push_type_high_temperature);
        ALARM_NAMES.put("CoaxialLowTemperatureAlarm", R.string.push_type_low_temperature);
        ALARM_NAMES.put("CoaxialHighHumidityAlarm", R.string.push_type_high_humidity);
        ALARM_NAMES.put("CoaxialLowHumidityAlarm", R.string.push_type_low_humidity);
        ALARM_NAMES.put("SensorAlarm", R.string.push_type_sensor_alarm_kind);
        ALARM_NAMES.put("LowPowerAlarm", R.string.push_type_low_power_alarm_kind);
        ALARM_NAMES.put("RCEmergencyCall", R.string.push_type_urgency_button);
        ALARM_NAMES.put("AreaAlarm", R.string.push_type_alarmbox_invade);
        ALARM_NAMES.put("DoorbellCall", R.string.push_type_door_bell);
        ALARM_NAMES.put("CallBellEvent", R.string.push_type_door_bell);
        ALARM_NAMES.put("HumanDetect", R.string.message_msgtype_humandetect);
        ALARM_NAMES.put("HumanDetection", R.string.message_msgtype_humandetect);
        ALARM_NAMES.put("SCADADevAlarm", R.string.Solar_alarm);
        ALARM_NAMES.put("SolarAlarm", R.string.Solar_alarm);

        // Consulted by getAlarmStringByType only for codes absent from ALARM_NAMES. Two sensor
        // kinds here reuse the alarm string push_type_urgency_button.
        PART_NAMES.put("DoorMagnetism", R.string.part_detail_magnetomer);
        PART_NAMES.put("PassiveInfrared", R.string.part_detail_red);
        PART_NAMES.put("ThreeMethod", R.string.part_detail_triple_tech_pir_detector);
        PART_NAMES.put("SmokingSensor", R.string.part_detail_smoke_detector);
        PART_NAMES.put("WaterSensor", R.string.part_detail_flood_detector);
        PART_NAMES.put("CurtainSensor", R.string.part_detail_curtain_sensor);
        PART_NAMES.put("MobileSensor", R.string.part_detail_mobile_sensor);
        PART_NAMES.put("RemoteControl", R.string.part_detail_remotecontrol);
        PART_NAMES.put("SmartLock", R.string.part_detail_smartlock);
        PART_NAMES.put("EmergencySwitch", R.string.push_type_urgency_button);
        PART_NAMES.put("Emergency", R.string.push_type_urgency_button);

        // Each pair maps two spellings of a target kind to one string.
        OBJECT_NAMES.put("Human", R.string.push_object_human);
        OBJECT_NAMES.put("HumanFace", R.string.push_object_human);
        OBJECT_NAMES.put("Vehicle", R.string.push_object_vehicle);
        OBJECT_NAMES.put("MotorVehicle", R.string.push_object_vehicle);

        // solar and solarKeys are parallel arrays, where entry i of one names entry i of the
        // other, so both must be edited together. If solarKeys were shorter, the loop would throw
        // during class initialization; if it were longer, its extra keys would be left out.
        int[] solar = {R.string.Solar_Normal, R.string.Solar_Not_connected, R.string.Solar_Overcurrent,
                R.string.Solar_Charging_MOSFET_short_circuit, R.string.Solar_Anti_reverse_MOSFET_short_circuit,
                R.string.Solar_Input_voltage_error, R.string.Solar_Over_power, R.string.Solar_OverVoltage,
                R.string.Solar_Reverse, R.string.Solar_Battery_Low_voltage_warning, R.string.Solar_Battery_Overvoltage,
                R.string.Solar_Battery_Overdischarge, R.string.Solar_Battery_Low_temp, R.string.Solar_Battery_Over_temp,
                R.string.Solar_Load_On, R.string.Solar_Load_Off, R.string.Solar_Load_Load_MOSFET_short_circuit,
                R.string.Solar_Load_OverLoad, R.string.Solar_Load_Over_voltage, R.string.Solar_Load_Short_circuit,
                R.string.Solar_Controller_Rated_voltage_error, R.string.Solar_Controller_Device_over_temp};
        String[] solarKeys = {"Normal", "Not_connected", "Overcurrent", "Charging_MOSFET_short_circuit",
                "Anti_reverse_MOSFET_short_circuit", "Input_voltage_error", "Over_power", "OverVoltage", "Reverse",
                "Battery_Low_voltage_warning", "Battery_Overvoltage", "Battery_Overdischarge", "Battery_Low_temp",
                "Battery_Over_temp", "Load_On", "Load_Off", "Load_Load_MOSFET_short_circuit", "Load_OverLoad",
                "Load_Over_voltage", "Load_Short_circuit", "Controller_Rated_voltage_error",
                "Controller_Device_over_temp"};
        for (int i = 0; i < solar.length; i++) {
            // The same solarKey runs here and at lookup, so "Battery_Over_temp" is stored as
            // "batteryovertemp".
            SOLAR_NAMES.put(solarKey(solarKeys[i]), solar[i]);
        }
    }

    private static String solarKey(String text) {
        // Dropping every non-alphanumeric character and lower-casing makes "Battery Over temp",
        // "battery_over_temp" and "BatteryOverTemp" all give "batteryovertemp". Locale.US makes
        // 'I' lower to 'i' whatever the phone's language.
        return text.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
    }

    /**
     * The fallback for every name getter: it never fails on an unknown code and returns the code's
     * own text instead.
     */
    private static String lookUp(Context context, Map<String, Integer> names, String code) {
        Integer id = code == null ? null : names.get(code);
        // With no entry the code itself is returned: "NewEvent" shows as "NewEvent", and null
        // shows as "null" through String.valueOf.
        return id == null ? String.valueOf(code) : context.getString(id);
    }

    /** The name of an alarm event code (or of a sensor kind); an unknown code is shown as it is. */
    public static String getAlarmStringByType(Context context, String type) {
        // Sensor kinds are tried only for codes that are not alarm codes, so a key in both maps
        // would get its alarm name. A code in neither map goes to the alarm lookup and comes back
        // unchanged.
        if (type != null && !ALARM_NAMES.containsKey(type) && PART_NAMES.containsKey(type)) {
            return lookUp(context, PART_NAMES, type);
        }
        return lookUp(context, ALARM_NAMES, type);
    }

    /** The sensor kind, as the piece that follows the alarm name in a title (" " and the name). */
    public static String getPartByType(Context context, String part) {
        // The leading space is added even for an unknown kind, so "X" gives " X" and null gives "
        // null".
        return " " + lookUp(context, PART_NAMES, part);
    }

    /** The target kind of an intelligent event, as a title piece (" " and the name). */
    public static String getObjectStringByType(Context context, String objectType) {
        return " " + lookUp(context, OBJECT_NAMES, objectType);
    }

    /** The target kind of a motion alarm, as a title piece (" " and the name). */
    public static String getAlarmTypeStringByType(Context context, String alarmType) {
        // Reads the same OBJECT_NAMES table as getObjectStringByType, so both give identical text
        // for a code.
        return " " + lookUp(context, OBJECT_NAMES, alarmType);
    }

    /** The state that a solar controller reports ("Battery Over temp", "Load_On", ...). */
    public static String getSolarAlarmByType(Context context, String desc) {
        // The description is normalized like the stored keys, so "Load_On", "Load On" and "loadon"
        // all find Solar_Load_On.
        Integer id = desc == null ? null : SOLAR_NAMES.get(solarKey(desc));
        // An unknown state is still shown: the generic Solar_alarm string, a space, then the raw
        // text, e.g. "Fan_fault". A null desc ends in "null".
        return id == null ? context.getString(R.string.Solar_alarm) + " " + String.valueOf(desc) : context.getString(id);
    }

    /** The channels whose bits are set in a mask, lowest first. */
    public static int[] getUseFulChns(int mask) {
        List<Integer> channels = new ArrayList<>();
        // All 32 bits are tested, including bit 31, so a negative mask still yields channel 31.
        // Mask 10 (binary 1010) gives {1, 3}, and 0 gives an empty array.
        for (int i = 0; i < 32; i++) {
            if ((mask & (1 << i)) != 0) {
                channels.add(i);
            }
        }
        // The boxed list is copied into a primitive array sized to the number of set bits.
        int[] out = new int[channels.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = channels.get(i);
        }
        return out;
    }

    /**
     * The mask for a new choice of channels; it replaces the current mask (channels outside
     * 0..31 have no bit and are left out).
     */
    public static int intArrayToMask(int[] channels, int currentMask) {
        // Starting from 0 means any channel missing from the array ends up cleared. {0, 2, 40}
        // gives 1 + 4 = 5.
        int mask = 0;
        for (int channel : channels) {
            // The range check matters because Java shifts an int by the count mod 32. Without it,
            // channel 33 would set bit 1 and -1 would set bit 31.
            if (channel >= 0 && channel < 32) {
                mask |= 1 << channel;
            }
        }
        return mask;
    }

    /** The text's bytes in the charset, one char each, as the SDK's char fields hold them. */
    public static char[] StringToCharArray(String text, String charsetName) {
        // Charset.forName throws for an unknown or malformed charset name, and a null text throws
        // NullPointerException.
        byte[] bytes = text.getBytes(Charset.forName(charsetName));
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps bytes above 127 in 128..255 instead of sign-extending them,
            // so byte 0xE4 becomes char 228, not 0xFFE4.
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return chars;
    }

    /**
     * StringBuilder appends a null part as the text "null".
     */
    public static String appendStr(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        return text.toString();
    }

    /** A NUL-terminated UTF-8 byte field of the device SDK as text (see StringHelper). */
    public static String byteArray2String(byte[] bytes) {
        return StringHelper.byteArray2String(bytes);
    }

    /** The key of an encrypted recording: "<key id>:<key>" from the SDK's byte fields. */
    public static String getVk(byte[] vkId, byte[] vk) {
        // Each field is cut at its first NUL and trimmed before the two are joined, so buffer
        // padding never reaches the key.
        return StringHelper.byteArray2String(vkId) + ":" + StringHelper.byteArray2String(vk);
    }

    /**
     * password must not be null, since StringHelper.checkDevPwd calls equals on it first; a null
     * confirm just gives PWD_DIFFERENT.
     */
    public static int checkDevPwd(String password, String confirm) {
        return StringHelper.checkDevPwd(password, confirm);
    }

    public static int getPwdStrength(String password) {
        return StringHelper.getPwdStrength(password);
    }

    /** A user name with its middle hidden (an e-mail address or a phone number). */
    public static String encryptUserName(String userName) {
        // An '@' anywhere picks e-mail masking. Anything else, null included, goes to phone
        // masking, which returns "" for null and leaves text under 8 characters as it is.
        if (userName != null && userName.contains("@")) {
            return StringHelper.getSecretEmail(userName);
        }
        return StringHelper.getSecretPhone(userName);
    }

    /** Inflates zlib-compressed bytes (the device list of an import code). */
    public static byte[] decompress(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Twice the input only sizes the first buffer; the stream grows past it when the data
        // inflates further.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            // The loop stops at the end of the zlib stream, so bytes after it are ignored.
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // If a step yields nothing while the inflater needs more input or a preset
                // dictionary, the data is cut short or needs a dictionary. Without this check the
                // loop would spin forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated compressed data");
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            // Corrupt data also surfaces as IOException, so callers handle one exception type.
            throw new IOException(e);
        } finally {
            // end() releases the inflater's native memory on every path, success or failure.
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * One device of an import code: name, ip, port, username, password, type (0 camera, 1 door,
     * 2 alarm box), deviceType (how it is reached), channelCount, previewType, playbackType.
     */
    public static Device jsonToDevice(JSONObject json) {
        // A missing or non-numeric type reads as 0. Only 1 builds a DoorDevice, so 2 (alarm box)
        // and any other value build a plain Device.
        int type = json.optInt("type", 0);
        Device device = type == 1 ? new DoorDevice() : new Device();
        device.setType(type);
        // optString without a fallback gives an empty string when the key is missing; the same
        // holds for ip, username and password.
        device.setDeviceName(json.optString("name"));
        device.setIp(json.optString("ip"));
        // 37777 is the port used when the entry names none.
        device.setPort(json.optString("port", "37777"));
        device.setUserName(json.optString("username"));
        device.setPassWord(json.optString("password"));
        device.setDeviceType(json.optInt("deviceType", 0));
        // When absent, channelCount, previewType and playbackType default to 1, and deviceType
        // above defaults to 0.
        device.setChannelCount(json.optInt("channelCount", 1));
        device.setPreviewType(json.optInt("previewType", 1));
        device.setPlaybackType(json.optInt("playbackType", 1));
        return device;
    }
}
