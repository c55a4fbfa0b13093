/*
 * Static converters that each turn one cloud reply bean into the app's entity or list of entities,
 * copying fields across and reshaping them where the app's model differs. Overloads whose replies
 * share a shape route through one private helper (latestMessage, alarmMessage, deviceAddInfo,
 * userInfo, responseMap), so a field mapping changed there changes it for both. Numeric text from
 * the replies is parsed through toInt and toLong, which never throw and give a fallback value
 * instead. No state is kept between calls, so converters can be called in any order and from any
 * thread.
 */
package app.cloud.api;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.lorreno.opensdk.api.bean.AlarmMessageList;
import com.lorreno.opensdk.api.bean.BellsLinkageList;
import com.lorreno.opensdk.api.bean.BindDeviceInfo;
import com.lorreno.opensdk.api.bean.CurrentDeviceWifi;
import com.lorreno.opensdk.api.bean.DeviceAbilityEnableQuery;
import com.lorreno.opensdk.api.bean.DeviceOpenDetailList;
import com.lorreno.opensdk.api.bean.DeviceOpenList;
import com.lorreno.opensdk.api.bean.DeviceVersionList;
import com.lorreno.opensdk.api.bean.DoorsLinkageList;
import com.lorreno.opensdk.api.bean.GetLatestAlarmMessage;
import com.lorreno.opensdk.api.bean.LightGearList;
import com.lorreno.opensdk.api.bean.LightTimeGet;
import com.lorreno.opensdk.api.bean.LightWorkModeList;
import com.lorreno.opensdk.api.bean.ListDoorbellMusic;
import com.lorreno.opensdk.api.bean.PirSensitivityList;
import com.lorreno.opensdk.api.bean.QueryLocalRecords;
import com.lorreno.opensdk.api.bean.SearchLightTimeSectionGet;
import com.lorreno.opensdk.api.bean.TimeZoneQueryByDay;
import com.lorreno.opensdk.api.bean.UnBindDeviceInfo;
import com.lorreno.opensdk.api.bean.WifiAround;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.telberen.client.api.cloud.message.GetDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudDeviceLatestAlarmMessage;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.Login;
import com.telberen.client.api.dclouduser.share.GetDeviceSharedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Fills the app's entities from the replies of the cloud requests (CloudApiClient).
 */
public class ResponseConverter {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private ResponseConverter() {
    }

    /**
     * Each ring becomes one RingsInfo, and a ring is checked when its index equals the reply's
     * selected index: rings 0, 1, 2 with data.index 1 give only the second one checked. If two
     * rings share that index, both are checked.
     */
    public static List<RingsInfo> convert(ListDoorbellMusic.ResponseData data) {
        List<RingsInfo> list = new ArrayList<>();
        for (ListDoorbellMusic.ResponseData.RingsElement ring : data.rings) {
            RingsInfo info = new RingsInfo();
            info.setIndex(ring.index);
            info.setRingsName(ring.name);
            info.setChecked(ring.index == data.index);
            list.add(info);
        }
        return list;
    }

    /**
     * The enable flag and the scanned networks are copied as they are, with the networks kept in
     * reply order.
     */
    public static WifiConfig convert(WifiAround.Response response) {
        WifiConfig config = new WifiConfig();
        config.setEnable(response.data.enable);
        List<WifiInfo> infos = new ArrayList<>();
        for (WifiAround.ResponseData.WLanElement wlan : response.data.wLan) {
            WifiInfo info = new WifiInfo();
            info.setSSID(wlan.ssid);
            info.setBSSID(wlan.bssid);
            info.setIntensity(wlan.intensity);
            info.setAuth(wlan.auth);
            infos.add(info);
        }
        config.setWifiInfos(infos);
        return config;
    }

    /**
     * The time zone arrives as text and goes through toInt with fallback 0: " 8 " becomes 8, while
     * a non-numeric value such as "GMT+8" becomes 0. The begin and end times are copied as
     * strings, unparsed.
     */
    public static SummerTimeInfo convert(TimeZoneQueryByDay.ResponseData data) {
        SummerTimeInfo info = new SummerTimeInfo();
        info.setAreaIndex(data.areaIndex);
        info.setTimeZone(toInt(data.timeZone, 0));
        info.setBeginSumTime(data.beginSunTime);
        info.setEndSumTime(data.endSunTime);
        return info;
    }

    /**
     * Each device keeps its id and its channel list exactly as the reply gives them.
     */
    public static List<DHDeviceLite> convert(DeviceOpenList.ResponseData data) {
        List<DHDeviceLite> list = new ArrayList<>();
        for (DeviceOpenList.ResponseData.DeviceListElement device : data.deviceList) {
            DHDeviceLite lite = new DHDeviceLite();
            lite.setDeviceId(device.deviceId);
            lite.setChannelIds(device.channels);
            list.add(lite);
        }
        return list;
    }

    /**
     * Every bell in the reply is marked checked, and bellId fills both the sn and the bell SN
     * fields.
     */
    public static List<RelateChimeInfo> convert(BellsLinkageList.ResponseData data) {
        List<RelateChimeInfo> list = new ArrayList<>();
        for (BellsLinkageList.ResponseData.BellsElement bell : data.bells) {
            RelateChimeInfo info = new RelateChimeInfo();
            info.setSn(bell.bellId);
            info.setBellSN(bell.bellId);
            info.setName(bell.bellName);
            info.setChecked(true);
            list.add(info);
        }
        return list;
    }

    public static List<DoorInfo> convert(DoorsLinkageList.ResponseData data) {
        List<DoorInfo> list = new ArrayList<>();
        for (DoorsLinkageList.ResponseData.DoorsElement door : data.doors) {
            DoorInfo info = new DoorInfo();
            info.setDoorId(door.doorId);
            info.setDoorName(door.doorName);
            list.add(info);
        }
        return list;
    }

    /**
     * The first device of the reply (one device is asked for); an empty reply can't be upgraded.
     */
    public static UpgradeInfo convert(DeviceVersionList.ResponseData data) {
        // With an empty version list the info keeps the defaults of a new UpgradeInfo.
        UpgradeInfo info = new UpgradeInfo();
        if (!data.deviceVersionList.isEmpty()) {
            DeviceVersionList.ResponseData.DeviceVersionListElement version = data.deviceVersionList.get(0);
            info.setCanBeUpgrade(version.canBeUpgrade);
            info.setCurrentVersion(version.version);
            info.setUpgradeVersion(version.newVersion);
            info.setUpgradeDescription(version.description);
            info.setUpgradeUrl(version.packageUrl);
        }
        return info;
    }

    /**
     * The TreeMap keeps options in ascending index order: indices "2", "0" give keys 0 then 2. An
     * index that is not a number maps to -1, so two such options share that key and the later one
     * replaces the earlier.
     */
    public static ResponseMapInfo convert(LightWorkModeList.ResponseData data) {
        TreeMap<Integer, String> map = new TreeMap<>();
        for (LightWorkModeList.ResponseData.OptionsElement option : data.options) {
            map.put(toInt(option.index, -1), option.name);
        }
        return responseMap(map, data.index);
    }

    /**
     * Same key rules as the work-mode conversion: sorted by parsed index, non-numeric indices
     * collapsing onto -1.
     */
    public static ResponseMapInfo convert(LightTimeGet.ResponseData data) {
        TreeMap<Integer, String> map = new TreeMap<>();
        for (LightTimeGet.ResponseData.OptionsElement option : data.options) {
            map.put(toInt(option.index, -1), option.name);
        }
        return responseMap(map, data.index);
    }

    /**
     * The selected index is parsed the same way as the option keys, so a missing or non-numeric
     * selection becomes -1.
     */
    private static ResponseMapInfo responseMap(TreeMap<Integer, String> map, String index) {
        ResponseMapInfo info = new ResponseMapInfo();
        info.setResponseMap(map);
        info.setIndex(toInt(index, -1));
        return info;
    }

    /**
     * Device records of the request's device; times are the cloud's "yyyy-MM-dd HH:mm:ss".
     */
    public static List<RecordInfo> convert(List<QueryLocalRecords.ResponseData.RecordsElement> records, RecReqParams params) {
        List<RecordInfo> list = new ArrayList<>();
        for (QueryLocalRecords.ResponseData.RecordsElement record : records) {
            RecordInfo info = new RecordInfo();
            // The record id is parsed to a long for the id (0 when it is not a number), but kept
            // as the whole string for the file name below.
            info.setId(toLong(record.recordId, 0));
            info.setType(RecordInfo.RecordType.Local);
            // The device sn comes from the request parameters, not from the reply, so every record
            // gets the sn of the device that was asked for.
            info.setDeviceSnCode(params.getDeviceSn());
            info.setChannelIndex(record.channelId);
            info.setStartTime(TimeUtils.getResponseTime(record.beginTime));
            info.setEndTime(TimeUtils.getResponseTime(record.endTime));
            info.setFileName(record.recordId);
            // The equals calls sit on the literals, so a null type falls through safely: "normal"
            // gives manual, "videomotion" gives event, "human" gives header detect, and anything
            // else, null included, gives DeviceAll.
            info.setRecordEventType("normal".equals(record.type) ? RecordInfo.RecordEventType.DeviceManual
                    : "videomotion".equals(record.type) ? RecordInfo.RecordEventType.DeviceEvent
                    : "human".equals(record.type) ? RecordInfo.RecordEventType.DeviceHeaderDetect
                    : RecordInfo.RecordEventType.DeviceAll);
            list.add(info);
        }
        return list;
    }

    /**
     * Abilities asked for but missing from the reply count as "off".
     */
    public static AbilityStatusInfo convert(DeviceAbilityEnableQuery request, DeviceAbilityEnableQuery.Response response) {
        // Order matters here: each asked type is first set to "off", then the reply overwrites it.
        // Asking for "motion" and "light" with a reply of only motion "on" yields motion "on",
        // light "off". Types in the reply that were not asked for are added too.
        HashMap<String, String> deviceMap = new HashMap<>();
        for (DeviceAbilityEnableQuery.RequestData.DeviceElement asked : request.data.device) {
            deviceMap.put(asked.type, "off");
        }
        for (DeviceAbilityEnableQuery.ResponseData.DeviceElement device : response.data.device) {
            deviceMap.put(device.type, device.enable);
        }
        SparseArray<HashMap<String, String>> channelArray = new SparseArray<>();
        // Each asked channel gets its own map, keyed in the sparse array by channel id, with all
        // its asked types preset to "off".
        for (DeviceAbilityEnableQuery.RequestData.ChannelsElement asked : request.data.channels) {
            HashMap<String, String> map = new HashMap<>();
            for (String type : asked.type) {
                map.put(type, "off");
            }
            channelArray.put(asked.channelId, map);
        }
        for (DeviceAbilityEnableQuery.ResponseData.ChannelsElement channel : response.data.channels) {
            // A channel present in the reply but not in the request gets a fresh map, so its reply
            // types are still kept.
            HashMap<String, String> map = channelArray.get(channel.channelId);
            if (map == null) {
                map = new HashMap<>();
                channelArray.put(channel.channelId, map);
            }
            for (DeviceAbilityEnableQuery.ResponseData.ChannelsElement.DetailElement detail : channel.detail) {
                map.put(detail.type, detail.enable);
            }
        }
        AbilityStatusInfo info = new AbilityStatusInfo();
        info.setDeviceMap(deviceMap);
        info.setChannelArray(channelArray);
        return info;
    }

    /**
     * The accounts that the device is shared with.
     */
    public static DeviceShareInfo convert(GetDeviceSharedInfo.ResponseData data) {
        DeviceShareInfo info = new DeviceShareInfo();
        // A null data object gives a share info with no friends rather than failing.
        if (data != null) {
            for (GetDeviceSharedInfo.ResponseData.ShareInfosElement share : data.shareInfos) {
                ShareFriendInfo friend = new ShareFriendInfo();
                friend.setUserId(share.userId);
                friend.setAccount(share.account);
                info.getShareFriends().add(friend);
            }
        }
        return info;
    }

    /**
     * Both latest-message replies carry the same fields and are built through latestMessage.
     */
    public static List<UniChannelLatestMessageInfo> convert(GetLatestAlarmMessage.ResponseData data) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();
        for (GetLatestAlarmMessage.ResponseData.MessagesElement message : data.messages) {
            list.add(latestMessage(message.deviceId, message.channelId, message.apId, message.name, message.alarmId,
                    message.type, message.time, message.thumbUrl));
        }
        return list;
    }

    public static List<UniChannelLatestMessageInfo> convert(GetDCloudDeviceLatestAlarmMessage.Response response) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();
        // A reply without data yields an empty list.
        if (response.data == null) {
            return list;
        }
        for (GetDCloudDeviceLatestAlarmMessage.ResponseData.MessagesElement message : response.data.messages) {
            list.add(latestMessage(message.deviceId, message.channelId, message.apId, message.name, message.alarmId,
                    message.type, message.time, message.thumbUrl));
        }
        return list;
    }

    /**
     * A message of an accessory (apId given) is an Ap child, else a channel child.
     */
    private static UniChannelLatestMessageInfo latestMessage(String deviceId, String channelId, String apId, String name,
                                                             long alarmId, String type, String time, String thumbUrl) {
        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
        // TextUtils.isEmpty treats both null and "" as no accessory, so such a message falls back
        // to its channel id.
        boolean ap = !TextUtils.isEmpty(apId);
        info.setDeviceId(deviceId);
        info.setChildId(ap ? apId : channelId);
        info.setName(name);
        // The child type is stored as the enum's ordinal int, so reordering ChildType would change
        // the stored values.
        info.setChildType(ap ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal()
                : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
        info.setId(alarmId);
        info.setAlarmMessageType(type);
        info.setTimeStr(time);
        // Both the raw time text and its parsed value are kept.
        info.setTime(TimeUtils.getResponseTime(time));
        info.setThumbUrl(thumbUrl);
        return info;
    }

    /**
     * Bind and unbind replies have the same fields and share deviceAddInfo.
     */
    public static DeviceAddInfo convert(BindDeviceInfo.ResponseData data) {
        return deviceAddInfo(data.deviceId, data.deviceModel, data.catalog, data.accessType, data.status, data.ability, data.owner);
    }

    public static DeviceAddInfo convert(UnBindDeviceInfo.ResponseData data) {
        return deviceAddInfo(data.deviceId, data.deviceModel, data.catalog, data.accessType, data.status, data.ability, data.owner);
    }

    /**
     * A device that the platform reports a state for is known to the server.
     */
    private static DeviceAddInfo deviceAddInfo(String deviceId, String model, String catalog, String accessType,
                                               String status, String ability, String owner) {
        DeviceAddInfo info = new DeviceAddInfo();
        info.setDeviceSn(deviceId);
        info.setDeviceModel(model);
        info.setCatalog(catalog);
        info.setAccessType(accessType);
        info.setStatus(status);
        info.setAbility(ability);
        info.setBindAcount(owner);
        // Existence hinges on status alone: any non-empty status, such as "offline", gives "exist"
        // and in-server true, while null or "" gives "notExist" and false.
        info.setDeviceExist(TextUtils.isEmpty(status) ? "notExist" : "exist");
        info.setDeviceInServer(!TextUtils.isEmpty(status));
        return info;
    }

    public static UniUserInfo convert(Login.Response response) {
        Login.ResponseData d = response.data;
        return userInfo(d.userId, d.nickname, d.email, d.phoneNumber, d.country, d.avatarUrl, d.openUserToken);
    }

    public static UniUserInfo convert(AccountUpGrade.Response response) {
        AccountUpGrade.ResponseData d = response.data;
        return userInfo(d.userId, d.nickname, d.email, d.phoneNumber, d.country, d.avatarUrl, d.openUserToken);
    }

    /**
     * Shared by the login and account-upgrade conversions. The user id text becomes the numeric
     * user id through toLong (0 when it is not a number) and is also kept unchanged as the open
     * user id.
     */
    static UniUserInfo userInfo(String userId, String nickname, String email, String phone, String country,
                                String avatarUrl, String openUserToken) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(toLong(userId, 0));
        info.setOpenUserId(userId);
        info.setNickName(nickname);
        info.setEmail(email);
        info.setPhone(phone);
        info.setCountry(country);
        info.setOpenUserToken(openUserToken);
        // The avatar url is wrapped in a new UserIcon, since the info holds an icon object rather
        // than a bare url.
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.url = avatarUrl;
        info.setUserIcon(icon);
        return info;
    }

    /**
     * The devices of the open platform with their channels; the user token lets the app reach
     * them through the cloud without a device password.
     */
    public static DeviceAndChannelEntityList convert(DeviceOpenDetailList.ResponseData data, String token) {
        // Devices and channels are flattened into two parallel lists; each channel carries its
        // device's SN so the two can be joined again.
        List<DeviceEntity> devices = new ArrayList<>();
        List<ChannelEntity> channels = new ArrayList<>();
        for (DeviceOpenDetailList.ResponseData.DeviceListElement device : data.deviceList) {
            DeviceEntity entity = new DeviceEntity();
            entity.setSN(device.deviceId);
            entity.setDeviceName(device.name);
            entity.setAbility(device.ability);
            // platform and type as binding takes them from the add info: by access type, catalog and model
            entity.setDevPlatform("PaaS".equalsIgnoreCase(device.accessType) ? 2 : "Easy4IP".equalsIgnoreCase(device.accessType) ? 1 : 0);
            entity.setDeviceType(CommonHelper.getDevTypeCodeBySerial(device.catalog, device.deviceModel));
            // The online flag is stored as the text "true" or "false", and the status must equal
            // the enum name "online" exactly, case included.
            entity.setIsOnline(String.valueOf(DeviceAddInfo.Status.online.name().equals(device.status)));
            // The channel count is taken from the size of the reply's channel list, not from a
            // separate field.
            entity.setChannelCount(device.channels.size());
            entity.setCloudFreePwd(token);
            entity.setIsShared(device.shareFlag ? 1 : 0);
            devices.add(entity);
            for (DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement channel : device.channels) {
                ChannelEntity channelEntity = new ChannelEntity();
                channelEntity.setDeviceSN(device.deviceId);
                // A channel id that is not a number becomes 0 and so looks like channel 0.
                channelEntity.setNum(toInt(channel.channelId, 0));
                channelEntity.setName(channel.channelName);
                channelEntity.setAbility(channel.ability);
                // Channels store online state as 1 or 0, unlike the device's "true"/"false" text
                // above.
                channelEntity.setOnlineStatus(DeviceAddInfo.Status.online.name().equals(channel.status) ? 1 : 0);
                channels.add(channelEntity);
            }
        }
        DeviceAndChannelEntityList list = new DeviceAndChannelEntityList();
        list.setDeviceEntities(devices);
        list.setChannelEntities(channels);
        return list;
    }

    public static CurWifiInfo convert(CurrentDeviceWifi.Response response) {
        CurWifiInfo info = new CurWifiInfo();
        info.setSSID(response.data.ssid);
        info.setIntensity(response.data.intensity);
        info.setLinkEnable(response.data.linkEnable);
        return info;
    }

    public static List<GearInfo> convert(LightGearList.ResponseData data) {
        List<GearInfo> list = new ArrayList<>();
        for (LightGearList.ResponseData.GearsElement gear : data.gears) {
            GearInfo info = new GearInfo();
            info.setType(gear.type);
            // A gear value that is not a number becomes 0.
            info.setValue(toInt(gear.value, 0));
            list.add(info);
        }
        return list;
    }

    public static List<UniAlarmMessageInfo> convert(AlarmMessageList.Response response) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        // Open-platform alarms always use the channel id as the child id and leave the linkage
        // flag unset.
        for (AlarmMessageList.ResponseData.AlarmsElement alarm : response.data.alarms) {
            list.add(alarmMessage(alarm.alarmId, alarm.deviceId, alarm.channelId, alarm.name, alarm.type,
                    alarm.time, alarm.thumbUrl, alarm.picurlArray));
        }
        return list;
    }

    public static List<UniAlarmMessageInfo> convert(GetDCloudDeviceAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        for (GetDCloudDeviceAlarmMessage.ResponseData.AlarmsElement alarm : response.data.alarms) {
            // an accessory's message names the accessory as its child, and may have linked videos
            UniAlarmMessageInfo info = alarmMessage(alarm.alarmId, alarm.deviceId,
                    TextUtils.isEmpty(alarm.apId) ? alarm.channelId : alarm.apId, alarm.name, alarm.type,
                    alarm.time, alarm.thumbUrl, alarm.picurlArray);
            // Only this DCloud conversion sets the linkage flag; the open-platform one does not.
            info.setHasLinkage(alarm.hasLinkage);
            list.add(info);
        }
        return list;
    }

    /**
     * Shared alarm builder; the channelId argument may hold an accessory id when a caller passes
     * one.
     */
    private static UniAlarmMessageInfo alarmMessage(long alarmId, String deviceId, String channelId, String name,
                                                    String type, String time, String thumbUrl, List<String> pictures) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(alarmId);
        info.setDeviceId(deviceId);
        info.setChildId(channelId);
        info.setName(name);
        info.setAlarmMessageType(type);
        info.setTimeStr(time);
        info.setTime(TimeUtils.getResponseTime(time));
        info.setThumbUrl(thumbUrl);
        info.setPicurlArray(pictures);
        return info;
    }

    /**
     * Sectors are numbered by the reply's index; "on" marks a selected one.
     */
    public static PIRAreaInfo convert(PirSensitivityList.Response response) {
        PIRAreaInfo info = new PIRAreaInfo();
        SparseBooleanArray sectors = new SparseBooleanArray();
        // Sectors are keyed by their index in a SparseBooleanArray; only the exact text "on" gives
        // true, so "ON" or null give false. A repeated index keeps the last value.
        for (PirSensitivityList.ResponseData.ShapedEnableElement sector : response.data.shapedEnable) {
            sectors.put(sector.index, "on".equals(sector.enable));
        }
        info.setBoolArray(sectors);
        // The reply's sensitivity is stored as the area's radius.
        info.setRadius(response.data.sensitivity);
        return info;
    }

    public static LightTimeSectionInfo convert(SearchLightTimeSectionGet.Response response) {
        List<ChannelsElement> channels = new ArrayList<>();
        for (SearchLightTimeSectionGet.ResponseData.ChannelsElement channel : response.data.channels) {
            ChannelsElement element = new ChannelsElement();
            // A channel id that is not a number becomes 0.
            element.setChannelId(toInt(channel.channelId, 0));
            List<TimeSlice> rules = new ArrayList<>();
            for (SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement rule : channel.rules) {
                // Each rule becomes a TimeSlice of period, begin and end, kept in reply order.
                rules.add(new TimeSlice(rule.period, rule.beginTime, rule.endTime));
            }
            element.setRules(rules);
            channels.add(element);
        }
        LightTimeSectionInfo info = new LightTimeSectionInfo();
        info.setChannels(channels);
        return info;
    }

    /**
     * The text is trimmed before parsing, so " 12 " gives 12. Null (through the
     * NullPointerException from trim), decimals such as "12.5" and values beyond int range such as
     * "3000000000" all give the fallback.
     */
    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /**
     * Same rules as toInt but with long range, so "3000000000" parses while "12.5" or null give
     * the fallback.
     */
    static long toLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
