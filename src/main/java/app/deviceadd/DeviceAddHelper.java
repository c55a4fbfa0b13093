/*
 * Keeps the device-add flow's shared state in one lazily created static AddDeviceConfig and turns
 * it into local Device records, category codes and server requests. Screens fill the config
 * through getDeviceInfo. buildDevice reads the config's kind, add mode and P2P type to choose the
 * Device subclass and its connection fields, and the add and bind methods insert that record and
 * its channels through the DB managers, then return the id read from the "devices" sequence.
 * Network calls run on worker threads through RxThread and report back by posting a Message to the
 * caller's Handler. Country and time-zone data come from an asset JSON file, an XML resource and
 * CityHelper, and custom summer-time ranges are checked locally before any request is sent.
 */
package app.deviceadd;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ids.main.MiscIds;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.bean.AddDeviceConfig;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.CountryBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 设备添加相关的辅助方法
 */
public class DeviceAddHelper implements DeviceAddRepository {
    /**
     * Application context taken from ProviderHub in the constructor; resource lookups, the country
     * list, saveDevicePassword and updateSummerTime read it.
     */
    Context context;

    /**
     * Model names and prefixes are plain public static Strings, not final, so matching elsewhere
     * uses whatever value each holds at call time.
     */
    public static String MODEL_ZL = "ZL";
    public static String MODEL_ARC2000B = "ARC2000B";
    public static String MODEL_ARC2000E = "ARC2000E";
    public static String MODEL_ADC2W = "ADC2W";
    public static String MODEL_IPC_C26E = "IPC-C26E";
    public static String MODEL_IPC_L26 = "IPC-L26";
    public static String MODEL_ARC5402 = "ARC5402";
    public static String MODEL_VTO2101E = "VTO2101E";
    public static String MODEL_VTO3211D = "VTO3211D";
    public static String MODEL_VTO3221E = "VTO3221E";

    public static String MODEL_DB11 = "DB11";
    public static String MODEL_DS11 = "DS11";
    public static String VTO_PREFIX = "VTO";
    public static String ASI_PREFIX = "ASI";
    public static String ASC_PREFIX = "ASC";
    public static String IPC_PREFIX = "IPC";

    /**
     * One config shared by every instance because it is static; it stays null until getDeviceInfo
     * first runs and returns to null after clearDeviceInfo or refreshDeviceInfo.
     */
    private static AddDeviceConfig deviceInfo;
    /**
     * buildDevice maps these modes to Device.deviceType: ONE gives 2, TWO gives 1, THREE (value 0)
     * gives 3, and any other mode, including 3 and 4, gives 4 or 0 depending on the P2P type.
     */
    public static int ADD_MODE_ONE = 1;  // 局域网搜索
    public static int ADD_MODE_TWO = 2;  // 输入SN
    public static int ADD_MODE_THREE = 0;
    public static int ADD_MODE_FOUR_UNUSED = 3;
    public static int ADD_MODE_FOUR = 4;
    /**
     * Server-defined device type fragments; getDeviceCategory and refreshDeviceInfo match them
     * with contains(), so a longer server string that includes one still matches.
     */
    public static String WIRELESS_CAMERA_TYPE = "wirelesscamera";   //无线设备
    public static String WIRED_CAMERA_TYPE = "wiredcamera";      //有线设备

    /**
     * These equal three of the codes getDeviceCategory returns; its other results, 13, 14 and 15,
     * are written there as literals with no constant.
     */
    public static int CATEGORY_CAMERA = 10;         //设备分类（非服务器定义）
    public static int CATEGORY_NVR = 11;
    public static int CATEGORY_ALARM_BOX = 12;

    public static String NVR_DEVICES_TYPE = "nvrdevices";      //nvr类设备
    public static String DVR_XVR_DEVICES_TYPE = "dvrxvrdevices"; //dvr类设备

    /**
     * getDeviceCategory places a type containing this fragment in category 11, together with the
     * NVR and DVR/XVR types.
     */
    public static String IVSS_TYPE = "ivss";       // 算在NVR中
    public static String DOOR_ACCESS_TYPE = "doorAccess"; // 门禁设备
    public static String DOOR_DEVICES_TYPE = "doordevices"; // 门禁设备
    public static String DOORBELL_TYPE = "doorbell"; // 门铃设备
    public static String BELL_RING_TYPE = "bellring"; // 门铃扩展
    public static String ALARM_HOST_TYPE = "alarmhost"; // 防区主机设备
    public static String ALARM_BOX_TYPE = "alarmbox"; // 报警盒子
    public static String PREFIX_L26 ="L26";
    public static String PREFIX_C26 ="C26";

    /**
     * Worker-thread launcher shared by the asynchronous methods of this instance; updateSummerTime
     * creates its own RxThread instead.
     */
    RxThread rxThread = new RxThread();

    /**
     * ProviderHub's app provider must be ready before construction, since the context is fetched
     * here and then used without a null check.
     */
    public DeviceAddHelper() {
        context = ProviderHub.getAppProvider().getAppContext();
    }

    /**
     * Never returns null; every caller receives the same object until it is cleared or refreshed.
     */
    public static AddDeviceConfig getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new AddDeviceConfig();
        }
        return deviceInfo;
    }

    /**
     * The next getDeviceInfo call creates a fresh, empty config.
     */
    public static void clearDeviceInfo() {
        deviceInfo = null;
    }

    /**
     * Replaces the config with a new one that keeps only the SN, add way and input-SN flag. The
     * device type is also kept, but only when it matches none of the known type fragments.
     */
    public static void refreshDeviceInfo() {
        // The values are read before deviceInfo is set to null; otherwise the reset would lose
        // them.
        final String sn = getDeviceInfo().getSn();
        final int addType = getDeviceInfo().getAddWay();
        final boolean isSn = getDeviceInfo().isInputSn();
        String deviceType = getDeviceInfo().getDeviceType();
        // Example: "wiredcamera" contains a known fragment, so needRefresh is false and the type
        // is dropped; a type matching no fragment is copied into the new config; an empty or null
        // type is never copied.
        boolean needRefresh = !TextUtils.isEmpty(deviceType)
                && !deviceType.contains(WIRELESS_CAMERA_TYPE)
                && !deviceType.contains(WIRED_CAMERA_TYPE)
                && !deviceType.contains(NVR_DEVICES_TYPE)
                && !deviceType.contains(DVR_XVR_DEVICES_TYPE)
                && !deviceType.contains(DOOR_DEVICES_TYPE)
                && !deviceType.contains(DOORBELL_TYPE)
                && !deviceType.contains(BELL_RING_TYPE)
                && !deviceType.contains(ALARM_BOX_TYPE)
                && !deviceType.contains(ALARM_HOST_TYPE)
                && !deviceType.contains(PREFIX_L26)
                && !deviceType.contains(PREFIX_C26)
                && !deviceType.contains(IVSS_TYPE)
                && !deviceType.contains(DOOR_ACCESS_TYPE);
        // Setting the field to null makes the next getDeviceInfo call build a new AddDeviceConfig,
        // which the following setters then fill.
        deviceInfo = null;
        getDeviceInfo().setSn(sn);
        getDeviceInfo().setAddWay(addType);
        getDeviceInfo().setInputSn(isSn);
        if (needRefresh) {
            getDeviceInfo().setDeviceType(deviceType);
        }
    }

    /**
     * Builds an unsaved Device from the shared config. Kind 1 gives a DoorDevice, kind 2 or 3 an
     * AlarmBoxDevice, and kind 0 or any other value a plain Device.
     */
    @Override
    public Device buildDevice(String alias, String devIP, String devPort,
                              String user, String psss, String roomNumShow) {
        // A random UUID becomes the device uid, so two builds never share one.
        UUID fillStr = UUID.randomUUID();
        Device device = new Device();
        if (0 != getDeviceInfo().getDeviceKind()) {
            if (1 == getDeviceInfo().getDeviceKind()) {
                device = new DoorDevice();
            } else if (3 == getDeviceInfo().getDeviceKind()
                    || 2 == getDeviceInfo().getDeviceKind()) {
                device = new AlarmBoxDevice();
            }
        }
        // Kind -1 is stored as type 0; every other kind is stored unchanged.
        if (-1 == getDeviceInfo().getDeviceKind()) {
            device.setType(0);
        } else {
            device.setType(getDeviceInfo().getDeviceKind());
        }
        // The id is set to the current "devices" sequence value plus one. The add methods later
        // insert the record and return the sequence value read after the insert.
        device.setId(DBHelper.instance().getSequence("devices")+1);
        device.setDeviceName(alias);
        device.setIp(devIP);
        device.setPort(devPort);
        device.setUserName(user);
        device.setPassWord(psss);
        // Every built device starts with one channel and fixed preview and playback types of 1 and
        // 2.
        device.setChannelCount(1);
        device.setUid(fillStr.toString().trim());
        device.setPreviewType(1);
        device.setPlaybackType(2);
        if (getDeviceInfo().getAddMode() == ADD_MODE_ONE) {
            device.setDeviceType(2);//p2p 类型为ADD_MODE_ONE 为局域网

        } else if (getDeviceInfo().getAddMode() == ADD_MODE_TWO) {
            device.setDeviceType(1);//p2p 类型为 ADD_MODE_TWO为手动添加

        } else if (getDeviceInfo().getAddMode()==ADD_MODE_THREE){
            device.setDeviceType(3);

        } else {
            // P2P type equal to LoginModule.P2P_SERVER_CHINA gives 4; any other value, including
            // null, gives 0.
            device.setDeviceType(LoginModule.P2P_SERVER_CHINA.equals(getDeviceInfo().getP2pType()) ? 4 : 0);
        }
        // The cast is valid because kind 1 created a DoorDevice above; a null room number becomes
        // "", and the method returns here, so the kind 3 rule below does not apply.
        if (1 == getDeviceInfo().getDeviceKind()) {
            ((DoorDevice) device).setSubscribe(0);
            ((DoorDevice) device).setSoundOnly(0);
            ((DoorDevice) device).setmRoomNo(getDeviceInfo().getRoomNum()==null?"":getDeviceInfo().getRoomNum());
            ((DoorDevice) device).setmShowRoomNo(roomNumShow);
            return device;
        } else if (3 == getDeviceInfo().getDeviceKind()) {
            // For kind 3 the user name is built from the password; for example, password "1234"
            // gives user name "admin1234".
            device.setUserName("admin" + psss);
        }
        return device;
    }

    /**
     * Checks run in order and the first match wins: 10 for cameras, 11 for NVR/DVR/IVSS, 14 for
     * door and doorbell types, 12 for alarm box, 13 for alarm host, 15 for door access, and -1
     * when nothing matches. A null type throws NullPointerException.
     */
    public static int getDeviceCategory(String deviceType) {
        //注意：参数使用服务器定义
        if (deviceType.contains(WIRELESS_CAMERA_TYPE)
                || deviceType.contains(WIRED_CAMERA_TYPE)
                || deviceType.contains(PREFIX_L26)
                || deviceType.contains(PREFIX_C26)
                ) {
            return 10;
        }
        if (deviceType.contains(NVR_DEVICES_TYPE)
                || deviceType.contains(DVR_XVR_DEVICES_TYPE)
                || deviceType.contains(IVSS_TYPE) // 算在NVR中
                ) {
            return 11;
        }

        if (deviceType.contains(DOOR_DEVICES_TYPE)
                ||deviceType.contains(DOORBELL_TYPE)
                ||deviceType.contains(BELL_RING_TYPE)) {
            return 14;
        }
        if (deviceType.contains(ALARM_BOX_TYPE))return 12;
        if(deviceType.contains(ALARM_HOST_TYPE))return 13;
        if (deviceType.contains(DOOR_ACCESS_TYPE)) return 15;
        return -1;
    }

    /**
     * Takes two "date time" strings. It returns true when the end is at most one hour after the
     * start, or earlier than the start, and false when either string has no space.
     */
    public boolean isTimeRangeOverlap(String startSumTime, String endSumTime) {
        if (!startSumTime.contains(" ")
                || !endSumTime.contains(" ")) {
            return false;
        }
        String[] startTimes = startSumTime.split(" ");
        String startDate = startTimes[0];
        String startTime = startTimes[1];

        String[] endTimes = endSumTime.split(" ");
        String endDate = endTimes[0];
        String endTime = endTimes[1];
        if (startDate.equals(endDate)) {
            int startSecond = parseTimeToSeconds(startTime);
            int endSecond = parseTimeToSeconds(endTime);
            // Integer division truncates toward zero. Example: 01:00:00 to 02:00:00 on the same
            // date gives (3600-1)/3600 = 0, so true; one more second gives 3600/3600 = 1, so
            // false. A negative difference also stays below 1.
            int temp = (endSecond - startSecond - 1) / 3600;
            return temp >= 1 ? false : true;
        } else {
            return isSummerTimeAdjacent(startDate, endDate, startTime, endTime);
        }
    }

    /**
     * Converts "HH:mm:ss" to seconds: 18*3600 + 54*60 + 0 = 68040. A string without ":" gives 0,
     * fewer than three parts throws ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private int parseTimeToSeconds(String time) {
        // 18:54:00
        if (!time.contains(":")) {
            return 0;
        }
        String[] parts = time.split(":");
        int ret = Integer.valueOf(parts[0]) * 60 * 60 + Integer.valueOf(parts[1]) * 60 + Integer.valueOf(parts[2]);
        return ret;
    }

    /**
     * Handles ranges whose dates differ. It returns true only when the dash-stripped end date is
     * exactly one more than the start date and the end time is at most one hour after the start
     * time across midnight.
     */
    private boolean isSummerTimeAdjacent(String startDate, String endDate, String startTime, String endTime) {
        if (!startDate.contains("-")
                || !endDate.contains("-")
                || !startTime.contains(":")
                || !endTime.contains(":")) {
            return false;
        }
        // An end date whose last character is "0" has that character replaced by "7" before the
        // subtraction below.
        if (endDate.endsWith("0")) {
            endDate = endDate.substring(0, endDate.length() - 1) + "7";
        }
        String start = startDate.replace("-", "");
        // The date digits, with dashes removed, must fit in an int; otherwise Integer.valueOf
        // throws NumberFormatException.
        int startInt = Integer.valueOf(start);

        String end = endDate.replace("-", "");
        int endInt = Integer.valueOf(end);

        int temp = endInt - startInt;
        if (temp == 1) {
            int startSecond = parseTimeToSeconds(startTime);
            int endSecond = parseTimeToSeconds(endTime);
            // Adds a day to the end time. Example: start 23:30:00 (84600) and end 00:20:00 (1200)
            // give (1200+86400-84600-1)/3600 = 2999/3600 = 0, so true.
            int nTemp = (endSecond + 60 * 60 * 24 - startSecond - 1) / 3600;
            return nTemp >= 1 ? false : true;
        }
        return false;
    }

    /**
     * Returns 1 for PAL or 2 for NTSC. The stored country code is matched against each entry's
     * ShortName, and the first match decides. No match, an unknown format or a null country code
     * all give 1.
     */
    public int getVideoStandard(Context context) {
        // loadCountryList always returns a list, possibly empty, so in practice only the country
        // code can trigger the null branch.
        List<CountryBean> countryBeanList = loadCountryList(this.context);
        String countryStr = ProviderHub.getDmssLocalDataProvider().getCountryCode();
        if (countryBeanList == null || countryStr == null) {
            //默认PAL制
            return 1;
        }
        for (int i = 0; i < countryBeanList.size(); i++) {
            if (countryStr.equals(countryBeanList.get(i).getShortName())) {
                String status = countryBeanList.get(i).getFormat();
                if ("PAL".equals(status)) {
                    return 1;
                } else if ("NTSC".equals(status)) {
                    return 2;
                }
                return 1;
            }
        }
        return 1;
    }

    public boolean isDeviceExistBySn(String sn) {
        return DeviceManager.instance().isDevExistBySN(sn);
    }

    /**
     * On a worker thread, asks LoginSAASModule whether the config's SN is online; the posted
     * Message has the call's return value as what and the response buffer as obj.
     */
    public void queryDeviceOnline(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                byte[] response= new byte[1024];
                int out=LoginSAASModule.instance().isDeviceOnline(getDeviceInfo().getSn(),response);
                if (handler != null){
                    // The buffer is decoded with the default charset; unused bytes stay zero, and
                    // trim() strips them because it removes every char up to U+0020.
                    handler.obtainMessage(out,new String(response).trim()).sendToTarget();
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Looks up the config's SN on the server and posts what 0 when the device counts as reachable,
     * or 2 otherwise, always with P2P_SERVER_OVERSEAS as obj.
     */
    public void queryDeviceOnlineStatus(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo;
                // Add way 104 together with app type 101 uses the SN-only query; every other case
                // uses the longer query with empty extra fields.
                if (getDeviceInfo().getAddWay() == 104 && ProviderHub.getAppProvider().getAppType() == 101) {
                    deviceAddInfo = ProviderHub.getSaasProvider().queryDeviceAddInfoBySn(getDeviceInfo().getSn(), 15000);
                } else {
                    deviceAddInfo = ProviderHub.getSaasProvider().queryDeviceAddInfo(getDeviceInfo().getSn(), "", "", "", "", 15000);
                }
                String status = deviceAddInfo.getStatus();
                // An empty status is handled as offline, so it can still count as reachable
                // through the in-server P2P rule below.
                if (TextUtils.isEmpty(status)) {
                    status = DeviceAddInfo.Status.offline.name();
                }
                // 在线、休眠、升级中或在服务器上的离线P2P设备为0，否则为2
                boolean reachable = DeviceAddInfo.Status.online.name().equals(status)
                        || DeviceAddInfo.Status.sleep.name().equals(status)
                        || DeviceAddInfo.Status.upgrading.name().equals(status)
                        || (DeviceAddInfo.Status.offline.name().equals(status) && deviceAddInfo.isDeviceInServer()
                        && deviceAddInfo.isP2PDev());
                int result = reachable ? 0 : 2;
                if (handler != null) {
                    handler.obtainMessage(result, LoginModule.P2P_SERVER_OVERSEAS).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Walks the countries XML resource and, for the first item element whose text equals the code,
     * returns the name resolved from that item's name attribute. It returns "" when nothing
     * matches or any exception occurs, and the parser is always closed.
     */
    public String getCountryNameByCode(String code) {
        String countryName = "";
        XmlResourceParser xml = context.getResources().getXml(MiscIds.countries);
        if (xml == null) return "";
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        String name = xml.getAttributeValue(null, "name");
                        // nextText moves the parser to the item's end tag, so the next() call at
                        // the bottom of the loop continues after that element.
                        String value = xml.nextText();
                        if (value.equals(code)) {
                            return resolveStringResource(name, value);
                        }
                    }
                }
                xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xml != null) xml.close();
        }
        return countryName;
    }

    /**
     * A value of "title", in any case, returns the name attribute itself. Otherwise the name is
     * looked up as a string resource; when it is missing, getIdentifier gives 0 and getString
     * throws Resources.NotFoundException, which getCountryNameByCode catches.
     */
    private String resolveStringResource(String name, String value) {
        if (value.equalsIgnoreCase("title")) {
            return name;
        } else {
            int rId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            String translatedName = context.getString(rId);
            return translatedName;
        }
    }

    /**
     * Reads the asset CountryProperties.json and returns one CountryBean per array element, using
     * its ShortName, FullName and Format. It never returns null.
     */
    public List<CountryBean> loadCountryList(Context context) {
        List<CountryBean> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        try {

            AssetManager am = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    am.open("CountryProperties.json")));   //读json文件
            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing tolerates.
                    sb.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            // After a read failure the text is empty, JSONArray("") throws, and the method returns
            // an empty list.
            e.printStackTrace();
        }
        String jsonString = sb.toString();
        try {

            JSONArray result = new JSONArray(jsonString);
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                CountryBean countryBean = new CountryBean();
                countryBean.setShortName(jsonObject.getString("ShortName"));
                countryBean.setFullName(jsonObject.getString("FullName"));
                countryBean.setFormat(jsonObject.getString("Format"));

                list.add(countryBean);
            }

        } catch (JSONException e) {
            // A malformed element stops parsing, but the beans already added stay in the returned
            // list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps a LAN search result's device type and detail type to the server type key. The first
     * matching branch wins, and "" is returned when nothing maps.
     */
    public static String getDeviceTypeKey(DeviceSearchInfo device) {
        if (device.getDeviceType().contains("IPC"))
        {
            if (device.getDetailType().contains("L26"))
            {
                return PREFIX_L26;
            }
            else if (device.getDetailType().contains("C26"))
            {
                return PREFIX_C26;
            }else {
                return WIRED_CAMERA_TYPE;
            }
        }
        else if (device.getDeviceType().contains("NVR"))
        {
            // DVR, XVR, IVSS and HCVR types map to NVR_DEVICES_TYPE as well, so getDeviceCategory
            // places them all in category 11.
            return NVR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("DVR"))
        {
            return NVR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("XVR"))
        {
            return NVR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("IVSS"))
        {
            return NVR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("HCVR"))
        {
            return NVR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("VTO")
                || device.getDeviceType().contains("VTH"))
        {
            return DOOR_DEVICES_TYPE;
        }
        else if (device.getDeviceType().contains("BSC"))
        {
            // A BSC device whose detail type has neither ASI nor ASC falls out of the else-if
            // chain and gets "".
            if (device.getDetailType().contains("ASI")
                    || device.getDetailType().contains("ASC")) {
                return DOOR_ACCESS_TYPE;
            }
        }
        else if (device.getDeviceType().contains("DB")
                ||device.getDeviceType().contains("DS"))
        {
            return DOORBELL_TYPE;
        }
        else if (device.getDeviceType().contains("ARC"))
        {
            // An ARC device that is neither G1 nor ARC3008C gets "".
            if (device.getDetailType().contains("G1")) {
                return ALARM_BOX_TYPE;
            }
            else if (device.getDetailType().contains("ARC3008C")) {
                return ALARM_HOST_TYPE;
            }
        }
        else if (device.getDeviceType().contains("SD"))
        {
            return WIRED_CAMERA_TYPE;
        }
        return "";
    }

    /**
     * Inserts the device, takes the sequence value as its id and, when it is not -1, stores that
     * id and creates one channel named from the remote_chn_num string. It then fetches channel
     * names over the login handle and renames the channels. The returned id can be -1.
     */
    @Override
    public int addDeviceWithLogin(Device device, final Context context, LoginHandle loginHandle) {
    	DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");
        if(deviceId!=-1){
        	device.setId(deviceId);
            LogHelper.d("blue", "deviceId != -1 , insertchannel", null);
        	ChannelManager.instance().insertChannelsByDid(deviceId, 1, context.getString(StringRes.remote_chn_num));
        }else{
            LogHelper.d("blue", "deviceId == -1 , insertchannel", null);
        }

        List<String> channelNames = new ArrayList<>();
        // A return of 0 means the names were fetched; any other value leaves the default channel
        // name in place.
        int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames);
        if (ret == 0) {
            LogHelper.d("blue", "getChannelNames success ", null);
            ChannelManager.instance().updateChannelNames(deviceId,channelNames.toArray(new String[1]));
        } else {
            LogHelper.d("blue", "getChannelNames failed ", null);
        }
        return deviceId;
    }

    @Override
    public int bindDevice(Device device, Context context, LoginHandle loginHandle) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");
        if (deviceId != -1) {
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, context.getString(StringRes.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, context.getString(StringRes.fun_alarm_out));
        }

        List<String> channelNames = new ArrayList<>();
        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames) == 0) {
            ChannelManager.instance().updateChannelNames(deviceId, channelNames.toArray(new String[channelNames.size()]));
        }
        return deviceId;
    }

    /**
     * Inserts the device and names its channel "Channel 01"; it returns the new id.
     */
    @Override
    public int addSingleChannelDevice(Device device) {
        DeviceManager.instance().addDevice(device);
        int deviceID = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().updateChannelNames(deviceID, new String[]{"Channel 01"});
        return deviceID;
    }

    /**
     * True when DeviceManager finds the name with either "0" or "37777" as the second argument,
     * for the given save type.
     */
    @Override
    public boolean isDeviceExist(String name, int saveType) {
        return DeviceManager.instance().isDevExist(name, "0", saveType) || DeviceManager.instance().isDevExist(name, "37777", saveType);
    }

    @Override
    public boolean isNameExist(String name, int addType) {
        return DeviceManager.instance().isNameExist(name, addType);
    }

    /**
     * Inserts the device and returns the "devices" sequence value read right after the insert.
     */
    @Override
    public int addDevice(Device device) {
        DeviceManager.instance().addDevice(device);
        int deviceID = DBHelper.instance().getSequence("devices");
        return deviceID;
    }

    /**
     * Runs the SaaS setKeepTime call on a worker thread and posts what 20000 with the Boolean
     * result to the task's handler, if it has one.
     */
    @Override
    public void setKeepTime(final String id, final int keepTime, final Handler uiHandler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(uiHandler) {

            @Override
            public void doTask() throws BusinessException {
                boolean keepSuccess = ProviderHub.getSaasProvider().setKeepTime(id,keepTime,60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, keepSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Sends the password, encrypted with AesEncrypt under the user's uid and wrapped by JsonUtil,
     * to the device on a worker thread with no handler, so that outcome is never reported.
     */
    @Override
    public void setDeviceCredentials(final String sn, final String pwd) {
        String mTokenPwd = Easy4IpComponentApi.instance().AesEncrypt(ProviderHub.getUserProvider().getUid(), pwd);
        final JSONObject jsonObject = JsonUtil.devPwdToJSON(mTokenPwd);
        BaseRxOnSubscribe modifyDevicePasswordThread = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, jsonObject.toString());
            }
        };
        rxThread.createThread(modifyDevicePasswordThread);

        // Runs on the caller's thread right after the task is started, so the local save and event
        // do not wait for the remote change.
        saveDevicePassword(sn, pwd);
    }

    /**
     * Posts what 1 with the Boolean result of the SaaS setBindTime call.
     */
    @Override
    public void setBindTime(final String sn, final int bindTime, final Handler uiHandler) {
        BaseRxOnSubscribe configDeviceThread = new BaseRxOnSubscribe(uiHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean out = ProviderHub.getSaasProvider().setBindTime(sn,bindTime,60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, out).sendToTarget();
                }
            }
        };
        rxThread.createThread(configDeviceThread);
    }

    /**
     * Sends the item list for the SN and posts what 20000 with the Boolean result.
     */
    @Override
    public void saveDeviceList(final String sn, final List<String> items, final Handler uiHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(uiHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean out = ProviderHub.getSaasProvider().updateItems(sn, items, 60 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, out).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Queries the SN's add info and posts what 20000 with a Bundle holding BindStatus, BindAcount
     * and deviceModel. Nothing is posted when the info or the handler is null.
     */
    public void queryBindStatus(final String sn, final Handler uiHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(uiHandler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo mDeviceAddInfo = ProviderHub.getSaasProvider().queryDeviceAddInfo(sn, "",  "", "", "", 15000);
                if (mDeviceAddInfo != null) {
                    LogHelper.d("blue", "deviceModel = " + mDeviceAddInfo.getDeviceModel(), null);
                    if (uiHandler != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BindStatus", mDeviceAddInfo.getBindStatus());
                        bundle.putString("BindAcount", mDeviceAddInfo.getBindAcount());
                        bundle.putString("deviceModel", mDeviceAddInfo.getDeviceModel());
                        Message message = Message.obtain();
                        message.what = 20000;
                        message.setData(bundle);
                        uiHandler.sendMessage(message);
                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Stores the password encrypted with AesEncrypt256 under the user's uid against the SN in the
     * account's DeviceDao. It then broadcasts DEVICE_PWD_MODIFY with the plain password and the
     * local id plus 1000000; for example, id 5 is sent as 1000005.
     */
    public void saveDevicePassword(String sn, String password) {
        DeviceDao mDeviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
        Easy4IpComponentApi mEasy4IpApi = Easy4IpComponentApi.instance();
        String uid = ProviderHub.getUserProvider().getUid();
        String tokenPwd = mEasy4IpApi.AesEncrypt256(uid, password);
        mDeviceDao.updateDevicePwd(sn, tokenPwd);

        Bundle bundle = new Bundle();
        int deviceId = mDeviceDao.getDidByDeviceSn(sn);
        bundle.putInt("deviceId", deviceId + 1000000);
        bundle.putString("devPassword", password);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
    }

    /**
     * Posts what 20000 with the ring list returned for the SN.
     */
    @Override
    public void queryRings(final String sn, final Handler uiHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(uiHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> mRingList = ProviderHub.getSaasProvider().queryRings(sn,60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000,mRingList).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Collects the ids of the device's normal channels in query order; each element is cast to
     * Channel, and an empty query gives an empty list.
     */
    @Override
    public ArrayList<Integer> getChannelList(int deviceId) {
        List chList = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        ArrayList channelList = new ArrayList();
        for (Iterator localIterator = chList.iterator(); localIterator.hasNext(); ) {
            Channel channel = (Channel) localIterator.next();
            channelList.add(Integer.valueOf(channel.getId()));
        }
        return channelList;
    }

    /**
     * Resolves the city's time zone, then checks and sends a summer-time range: mode 1 uses
     * setSummerTime, mode 2 uses setSummerTimeExt. Invalid custom ranges post what 99 with false
     * and send nothing, and any other mode does nothing.
     */
    public void updateSummerTime(final Handler uiHandler, final String beginSumTime, final String endSumTime,
                                 final int proviceID, int modeSelected, final String sn, final boolean customTime) {
        final SummerTimeInfo manager = new SummerTimeInfo();
        int zoneId = -1;
        // The city's time-zone string loses its first three characters, and the first zone whose
        // name contains the rest supplies the id. With no match, the id stays -1 and no time zone
        // or area index is set.
        String cityTimeZoneId = CityHelper.getHelper().getCityByIndex(context, proviceID).getTimeZone().substring(3);
        List<CityHelper.Zone> timeZonelist = CityHelper.getHelper().getZoneList(context);
        for (CityHelper.Zone zone : timeZonelist) {
            if (zone.getName().contains(cityTimeZoneId)) {
                zoneId = zone.getId();
                manager.setTimeZone(zoneId);
                manager.setAreaIndex("" + proviceID);
                break;
            }
        }

        if (modeSelected == 1) {
            if (customTime) {
                // ":00" is appended for the request, but the Unix conversion below uses the
                // strings without it.
                setSummerTimeRange(manager, beginSumTime + ":00", endSumTime + ":00");
                long beginSumTimeUnix = TimeUtils.changeDateToUnix(beginSumTime);
                long endSumTimeUnix = TimeUtils.changeDateToUnix(endSumTime);
                long sub = endSumTimeUnix - beginSumTimeUnix;
                // Rejects ranges whose two changeDateToUnix values differ by at most 1000*60*60 =
                // 3600000, in either direction.
                if (Math.abs(sub) <= 1000 * 60 * 60) {
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(99, false).sendToTarget();
                    }
                    return;
                }
            } else {
                // A non-custom request sends empty begin and end strings.
                setSummerTimeRange(manager, "", "");
            }

            BaseRxOnSubscribe thread = new BaseRxOnSubscribe(uiHandler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean out = ProviderHub.getSaasProvider().setSummerTime(sn, manager.getAreaIndex(),
                            manager.getTimeZone() + "", manager.getBeginSumTime(), manager.getEndSumTime(),
                            15000);

                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, out).sendToTarget();
                    }
                }
            };
            RxThread rxUtils = new RxThread();
            rxUtils.createThread(thread);
        } else if (modeSelected == 2)
        {
            if (customTime) {
                setSummerTimeRange(manager, TimeUtils.changeEngStrToNumStr(beginSumTime),
                        TimeUtils.changeEngStrToNumStr(endSumTime));
                // The converted strings must be "date HH:mm:ss" for isTimeRangeOverlap to compare
                // them; without a space it returns false and the request goes ahead.
                boolean isOverLap = isTimeRangeOverlap(manager.getBeginSumTime(),
                        manager.getEndSumTime());
                if (isOverLap) {
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(99, false).sendToTarget();
                    }
                    return;
                }
            } else {
                setSummerTimeRange(manager, "", "");
            }

            BaseRxOnSubscribe thread = new BaseRxOnSubscribe(uiHandler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean out = ProviderHub.getSaasProvider().setSummerTimeExt(sn,manager.getAreaIndex(),manager.getTimeZone() + "",
                            manager.getBeginSumTime(), manager.getEndSumTime(),15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, out).sendToTarget();
                    }
                }
            };
            RxThread rxUtils = new RxThread();
            rxUtils.createThread(thread);
        }
    }

    /**
     * Stores both strings unchanged; the tasks above read them back when building the request.
     */
    public void setSummerTimeRange(SummerTimeInfo manager, String begin, String end) {
        manager.setBeginSumTime(begin);
        manager.setEndSumTime(end);
    }
}
