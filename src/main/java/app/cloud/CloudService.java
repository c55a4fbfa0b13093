/*
 * Declares the app's calls to its cloud platform as one provider interface. The calls cover
 * account login and account changes, device settings and records, alarm and system messages,
 * sharing, doorbell chimes, upgrades and push registration. Most remote calls take an int timeout
 * as their last argument and declare BusinessException. The abstract methods carry the work. The
 * default methods after them keep no state and only forward their arguments to one abstract
 * method, often under a different name, so changing an abstract method's contract also changes
 * every alias that forwards to it.
 */
package app.cloud;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.NumberStatSummaryInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the abstract methods need an implementation. The defaults call back into them through this,
 * so an override of a target also changes every alias that forwards to it.
 */
public interface CloudService extends IBaseProvider {
  UniLoginInfo fetchLoginInfo(int timeout) throws BusinessException;

  /**
   * Declares no BusinessException and takes no timeout, unlike the remote calls. setUserToken
   * forwards its username and token here in the same order.
   */
  void updateAccount(String username, String token);

  /**
   * Eleven default methods below forward here: both registerClient overloads, initClientInfo and
   * eight others with the same seven parameters. A change to this contract reaches all of them.
   */
  void updateDeviceInfo(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol);

  UniLoginInfo thirdPartyLoginRemote(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException;

  boolean updateAccountRemote(UniAccountUniversalInfo uniAccountUniversalInfo, int timeoutMs) throws BusinessException;

  boolean switchAccountRemote(UniAccountUniversalInfo uniAccountUniversalInfo, UniAccountUniversalInfo targetUniAccountUniversalInfo, int timeout) throws BusinessException;

  boolean verifyCodeRemote(UniAccountUniversalInfo info, String country, int timeout) throws BusinessException;

  boolean modifyPirArea(String deviceId, int sensitivity, SparseBooleanArray shapedEnable, int timeout) throws BusinessException;

  boolean queryRecordsByTimeRange(String deviceId, long startTime, long endTime, String channelId, String eventType, int timeout) throws BusinessException;

  LightTimeSectionInfo queryTimeSection(String deviceId, List<Integer> channels, int timeout) throws BusinessException;

  boolean saveLightTimeSection(String deviceId, LightTimeSectionInfo info, int timeout) throws BusinessException;

  PIRAreaInfo queryPirAreaInfo(String deviceId, int timeout) throws BusinessException;

  boolean ptzControl(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, String operation, int timeout) throws BusinessException;

  /**
   * setEncryptKeyWithToken forwards here and drops its token argument, so only the device id, the
   * key and the timeout arrive.
   */
  boolean setEncryptKey(String deviceId, String secretKey, int timeout) throws BusinessException;

  boolean saveSensitivityAdvanced(String deviceId, String channelId, int level, int timeout) throws BusinessException;

  boolean setDeviceRingIndex(String deviceId, String channelId, int index, String relateType, int timeout) throws BusinessException;

  boolean uploadRing(String deviceId, String channelId, UploadRingRequest ringRequest, int timeout) throws BusinessException;

  boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo statusInfo, int timeout) throws BusinessException;

  boolean changePassword(String account, String oldPwd, String newPwd, int timeout) throws BusinessException;

  /**
   * registerPushId forwards all seven arguments here unchanged.
   */
  boolean registerPushToken(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException;

  boolean setDeviceConfigList(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int timeout) throws BusinessException;

  /**
   * updateLinkDevAlarm forwards here, with its type passed as flag and its enable passed as on, so
   * that alias runs this call.
   */
  boolean setLightMode(String deviceId, String channelId, String flag, boolean on, int timeout) throws BusinessException;

  /**
   * syncApMessages forwards here, with its channelId passed as apId. A call to that alias
   * therefore deletes the listed alarm ids of the access point.
   */
  boolean deleteApMessagesByIds(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException;

  /**
   * requestDate follows timeout here, unlike the other calls. syncChannelMessages forwards here
   * unchanged, so calling that alias deletes the listed alarm ids.
   */
  boolean deleteMessagesByIds(String deviceId, String channelId, List<Long> alarmIds, int timeout, String requestDate) throws BusinessException;

  boolean setDeviceEnabled(String deviceId, String channelId, boolean enabled, int timeout) throws BusinessException;

  boolean deleteRecords(List<RecordInfo> files, String path, String deviceId, String eventType, int timeout) throws BusinessException;

  /**
   * Takes a channel name where queryDeviceRecordMarks takes a channel id. No alias forwards here;
   * queryRecordEvents uses the other method.
   */
  boolean[] queryEventRecordMarks(String deviceId, String channelName, int year, int month, RecordInfo.RecordEventType deviceRecord, int timeout) throws BusinessException;

  void removeSetting(String tokenType, String deviceId);

  /**
   * modifyDevice forwards here unchanged.
   */
  boolean modifyLocalDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException;

  boolean deleteRecord(String deviceId, int index, int timeout) throws BusinessException;

  boolean saveSensitivity(String deviceId, String channelId, int status, int timeout) throws BusinessException;

  boolean subscribeDeviceErrorCheck(String deviceCode, String devUser, String devPassword, int timeout) throws BusinessException;

  boolean deleteApMessagesByTime(String deviceId, String apId, String startDate, String endDate, int timeout) throws BusinessException;

  boolean controlDeviceWifi(String deviceId, String ssid, String bssid, String linkType, String password, int timeout) throws BusinessException;

  /**
   * unbindChimes forwards its door id and bell ids here.
   */
  boolean removeDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException;

  /**
   * Target of queryRecordEvents. year and month are passed as separate ints, for example 2024 and
   * 3.
   */
  boolean[] queryDeviceRecordMarks(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

  SoundCameraStatusInfo queryCameraStatus(String deviceId, String currentTime, int timeout) throws BusinessException;

  /**
   * Of the three camera status queries, only this one is reached by an alias (controlDevice). The
   * ForChannels variant adds a channel list.
   */
  SoundCameraStatusInfo querySoundCameraStatus(String deviceId, String currentTime, int timeout) throws BusinessException;

  SoundCameraStatusInfo querySoundCameraStatusForChannels(String deviceId, String currentTime, List<Integer> channels, int timeout) throws BusinessException;

  List<RecordInfo> getRecordList(RecReqParams params, int timeout) throws BusinessException;

  List<DHDeviceLite> getDeviceLiteList(ArrayList<Boolean> reqResult, long index, int limit, String type, String needApInfo, int timeout) throws BusinessException;

  DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> deviceLiteList, int timeout) throws BusinessException;

  List<RecordInfo> queryRecordList(RecReqParams params, int timeout) throws BusinessException;

  /**
   * queryDeviceInfo forwards here unchanged.
   */
  DeviceAddInfo queryDeviceAddInfoBySn(String deviceId, int timeout) throws BusinessException;

  UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException;

  List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String apId, String deviceStartDate, String deviceEndDate, long startAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;

  AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException;

  AccountCancellationInfo getCancellationRemote(int timeout) throws BusinessException;

  AccountCancellationInfo applyCancellationRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  UniUserInfo refreshUserInfoRemote(int timeout) throws BusinessException;

  UniUserInfo loginByLocation(int timezoneOffset, double horizontal, double vertical, int timeout) throws BusinessException;

  UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException;

  /**
   * Takes the channel as an int, while most other calls here pass channelId as a String.
   */
  String getDeviceToken(String deviceId, int channelId, int timeout) throws BusinessException;

  List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String deviceStartDate, String deviceEndDate, long startAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;

  UniUserInfo login(String account, String signature, String password, String country, int timeout) throws BusinessException;

  List<RelateDeviceInfo> getRelateDevices(int pageIndex, int pageSize, int timeOut) throws BusinessException;

  List<UniSystemMessageInfo> getSystemMessageList(long msgId, int msgCount, int timeout) throws BusinessException;

  UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException;

  List<UniUserPushMessageInfo> getUserPushMessageList(long msgId, int msgCount, int timeout) throws BusinessException;

  List<VideoMessageInfo> getVideoMessageList(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException;

  List<UniLinkageMessageInfo> getLinkageMessageList(String deviceId, String apId, long alarmId, int timeOut) throws BusinessException;

  List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> paramsList, int timeout) throws BusinessException;

  String setWarnLimitCorrectNum(String devUser, int warnlimit, int currectNum, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException;

  UploadInfo getUploadInfo(UploadInfo.UploadType type, int number, int timeout) throws BusinessException;

  boolean syncLocalDeviceToCloud(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException;

  boolean addDeviceRelation(Device.RelateType relateType, String deviceId, String channelId, int index, int timeout) throws BusinessException;

  boolean bindThirdAccountRemote(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException;

  boolean checkDeviceOnline(String deviceId, int percent, int timeout) throws BusinessException;

  boolean setDeviceConfig(String deviceId, String type, int value, int timeout) throws BusinessException;

  boolean checkFirstMmsPlay(String deviceId, String username, String password, int timeout) throws BusinessException;

  boolean modifyDevicePassword(String deviceId, String username, String oldPwd, String newPwd, int timeout) throws BusinessException;

  /**
   * setTimeZoneByDay forwards here, with its begin and end passed as start and end.
   */
  boolean setSummerTime(String deviceId, String areaIndex, String timeZone, String start, String end, int timeout) throws BusinessException;

  /**
   * Both updateItems and bindChimes forward here, so the two aliases run the same call.
   */
  boolean checkDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException;

  boolean deleteVideoMessages(List<Long> msgIds, int timeout) throws BusinessException;

  boolean updateRingTargets(int index, List<String> bellIds, int timeout) throws BusinessException;

  boolean unbindAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  /**
   * Ends with an int retryCount in place of a timeout. bindDevice takes a retryCount of type
   * String.
   */
  DeviceAddInfo queryDeviceAddInfo(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  /**
   * addDeviceShare forwards here and returns this String unchanged.
   */
  String shareDevice(String deviceCode, String account, List<ShareInfo> info, int timeout) throws BusinessException;

  boolean disableSiren(String deviceId, int timeout) throws BusinessException;

  /**
   * checkDoorbell forwards here, so that alias sets the keep time by index.
   */
  boolean setKeepTime(String deviceId, int index, int timeout) throws BusinessException;

  boolean setDeviceEncryptionPassword(String deviceId, String oldSecretKey, String secretKey, int timeout) throws BusinessException;

  boolean deleteMessagesByTime(String deviceId, String channelId, String startDate, String endDate, int timeout) throws BusinessException;

  UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException;

  HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int timeout) throws BusinessException;

  /**
   * fetchServerList forwards here.
   */
  List<ServerInfo> getServerList(int timeout) throws BusinessException;

  List<GearInfo> getGearInfo(String resourceId, List<String> resourceType, int timeout) throws BusinessException;

  boolean deleteDeviceShare(String deviceCode, String account, List<ShareInfo> info, int timeout) throws BusinessException;

  /**
   * queryRecords forwards here. queryRecordMap has the same signature but no alias.
   */
  ResponseMapInfo queryResponseMap(String deviceId, int timeout) throws BusinessException;

  UpdatePlatformInfo fetchPlatformInfo(String platform, String version, int timeout) throws BusinessException;

  String getConfig(int timeout) throws BusinessException;

  boolean deleteAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  /**
   * Both setBindTime and setChimeState forward their int type here, so they run the same call.
   */
  boolean enableDeviceChannel(String deviceId, int type, int timeout) throws BusinessException;

  boolean modifyDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException;

  /**
   * setTimeZoneByWeek forwards here, with its begin and end passed as beginSunTime and endSunTime.
   */
  boolean setSummerTimeExt(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException;

  boolean enableSirenChannels(String deviceId, List<Integer> channels, int timeout) throws BusinessException;

  NumberStatSummaryInfo getNumberStatSummary(String devUser, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException;

  RingstoneConfig queryRingtone(String deviceId, String channelId, String type, int timeout) throws BusinessException;

  String queryDeviceStatus(String snCode, int timeout) throws BusinessException;

  List<LocalDeviceToCloudEntity> getLocalDeviceList(int timeout) throws BusinessException;

  boolean bindAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  boolean selectRecord(String deviceId, int index, int timeout) throws BusinessException;

  boolean executeUpgrade(String deviceId, String status, int timeout) throws BusinessException;

  int getDeviceStatus(String deviceId, int timeout) throws BusinessException;

  /**
   * checkAccount forwards here.
   */
  boolean verifyAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  boolean isDeviceShared(String deviceId, String channelId, int timeout) throws BusinessException;

  boolean updateDeviceSetting(String deviceId, String channelId, String region, int timeout) throws BusinessException;

  CurWifiInfo getCurWifiInfo(String deviceId, int timeout) throws BusinessException;

  boolean changePasswordRemote(String oldPassword, String newPassword, int timeout) throws BusinessException;

  boolean queryLinkDevAlarm(String deviceId, String channelId, String flag, int timeout) throws BusinessException;

  List<DoorInfo> getDoorList(String bellId, int timeout) throws BusinessException;

  WarnLimitCorrectNum getWarnLimitCorrectNum(String devUser, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException;

  /**
   * deviceId is an int here, and the method takes no timeout.
   */
  DeviceShareInfo getDeviceShare(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  /**
   * Declares BusinessException, yet returns nothing and takes no timeout. deviceId is an int, as
   * in getDeviceShare.
   */
  void updateDeviceName(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  /**
   * queryAccount forwards here and returns this String unchanged.
   */
  String registerAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException;

  /**
   * The last argument is an int named listener, and retryCount is a String here. Its order must
   * match the implementation's order, because ten arguments in a row are Strings.
   */
  DeviceBindResult bindDevice(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, String retryCount, String longitude, String latitude, String uuid, int listener) throws BusinessException;

  UniUserInfo.UserIcon fetchUserIcon(String pic, int timeout) throws BusinessException;

  UpgradeInfo getUpgradeInfo(String deviceIds, int timeout) throws BusinessException;

  UpgradeStatusInfo getUpgradeStatusByUser(String deviceId, String sn, int timeout) throws BusinessException;

  VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String secretKey, int timeout) throws BusinessException;

  DeviceAddInfo getUserDeviceInfoToBind(String deviceId, int timeout) throws BusinessException;

  boolean deleteSyncDevice(String type, int timeout) throws BusinessException;

  ResponseMapInfo queryRecordMap(String deviceId, int timeout) throws BusinessException;

  /**
   * getTimeZoneInfo forwards here.
   */
  SummerTimeInfo getSummerTimeInfo(String deviceId, int timeout) throws BusinessException;

  /**
   * queryChimeState returns this int unchanged.
   */
  int getMessageCount(String deviceId, int timeout) throws BusinessException;

  boolean unbindDevice(String deviceId, String channelId, int timeout) throws BusinessException;

  /**
   * queryRelatedChimes forwards here.
   */
  List<RelateChimeInfo> getRelatedChimes(String doorId, int timeout) throws BusinessException;

  /**
   * getRingsInfo forwards here.
   */
  List<RingsInfo> queryRings(String deviceId, int timeout) throws BusinessException;

  boolean submitDeviceSv(String deviceId, String sv, int timeout) throws BusinessException;

  /**
   * getMotionRegionInfo forwards here.
   */
  MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException;

  void sendDeviceCommand(String sn, int timeout) throws BusinessException;

  boolean checkAccountRemote(String clientPushId, int timeout) throws BusinessException;

  WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException;

  UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException;

  /**
   * Takes a host and a port, with no timeout and no declared exception.
   */
  void notifyDevice(String host, int port);

  List<Long> queryChannelIds(String deviceId, int timeout) throws BusinessException;

  boolean updateNickNameRemote(String nickname, int timeout) throws BusinessException;

  /*
   * Further names the callers use for the calls above.
   */

  /** Each of these describes the client (id, type "phone", ..., app version) as updateDeviceInfo does. */
  default void bindPush(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    // Passes all seven arguments to updateDeviceInfo in the same order, with nothing checked or
    // changed. The aliases down to recordLogin do the same.
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void initClient(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void reportClientInfo(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void setLoginInfo(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void reportLoginRequest(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void reportEvent(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void registerClient(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void registerClient(int clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    // The int id is turned into text before forwarding, for example 42 becomes "42" and -7 becomes
    // "-7". This lets callers holding a numeric id reach the same String contract.
    updateDeviceInfo(String.valueOf(clientId), clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void setClientInfo(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void recordLogin(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
  }

  /** The app's package names the client. */
  default void initClientInfo(android.content.Context context, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
    // The package name takes the clientId slot. A null context throws NullPointerException here,
    // before updateDeviceInfo is called.
    updateDeviceInfo(context.getPackageName(), clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void setUserToken(String username, String token) {
    updateAccount(username, token);
  }

  default boolean[] queryRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type, int timeout) throws BusinessException {
    // Forwards to queryDeviceRecordMarks (by channel id), not to queryEventRecordMarks (by channel
    // name), and returns its boolean[] as is.
    return queryDeviceRecordMarks(deviceId, channelId, year, month, type, timeout);
  }

  default DeviceAddInfo queryDeviceInfo(String deviceId, int timeout) throws BusinessException {
    return queryDeviceAddInfoBySn(deviceId, timeout);
  }

  default boolean checkDoorbell(String deviceId, int index, int timeout) throws BusinessException {
    // A call to checkDoorbell(id, 2, t) runs setKeepTime(id, 2, t) and returns its boolean.
    return setKeepTime(deviceId, index, timeout);
  }

  default boolean setBindTime(String deviceId, int type, int timeout) throws BusinessException {
    // Gives the same result as setChimeState, because both pass type to enableDeviceChannel.
    return enableDeviceChannel(deviceId, type, timeout);
  }

  default boolean setChimeState(String deviceId, int type, int timeout) throws BusinessException {
    return enableDeviceChannel(deviceId, type, timeout);
  }

  default int queryChimeState(String deviceId, int timeout) throws BusinessException {
    // Returns the message count of the device, with no change to the int.
    return getMessageCount(deviceId, timeout);
  }

  default boolean updateItems(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    // Runs the same call as bindChimes.
    return checkDeviceList(doorId, bellIds, timeout);
  }

  default boolean bindChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    return checkDeviceList(doorId, bellIds, timeout);
  }

  default boolean unbindChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    // The inverse alias of bindChimes: it forwards to removeDeviceList rather than
    // checkDeviceList.
    return removeDeviceList(doorId, bellIds, timeout);
  }

  default List<RelateChimeInfo> queryRelatedChimes(String doorId, int timeout) throws BusinessException {
    return getRelatedChimes(doorId, timeout);
  }

  default List<RingsInfo> getRingsInfo(String deviceId, int timeout) throws BusinessException {
    return queryRings(deviceId, timeout);
  }

  default boolean setTimeZoneByDay(String deviceId, String areaIndex, String timeZone, String begin, String end, int timeout) throws BusinessException {
    // The by-day and by-week aliases share parameters but reach different calls: this one reaches
    // setSummerTime and the next reaches setSummerTimeExt.
    return setSummerTime(deviceId, areaIndex, timeZone, begin, end, timeout);
  }

  default boolean setTimeZoneByWeek(String deviceId, String areaIndex, String timeZone, String begin, String end, int timeout) throws BusinessException {
    return setSummerTimeExt(deviceId, areaIndex, timeZone, begin, end, timeout);
  }

  default boolean checkAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
    return verifyAccountRemote(info, timeout);
  }

  default String queryAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
    // The String that registerAccountRemote returns is returned as is.
    return registerAccountRemote(info, timeout);
  }

  default SoundCameraStatusInfo controlDevice(String deviceId, String currentTime, int timeout) throws BusinessException {
    // Passes currentTime through unchanged to the sound camera status query.
    return querySoundCameraStatus(deviceId, currentTime, timeout);
  }

  default MotionRegionInfo getMotionRegionInfo(String deviceId, String channelId, int timeout) throws BusinessException {
    return queryMotionRegion(deviceId, channelId, timeout);
  }

  default ResponseMapInfo queryRecords(String deviceId, int timeout) throws BusinessException {
    // Returns the map from queryResponseMap, not from queryRecordMap.
    return queryResponseMap(deviceId, timeout);
  }

  default boolean updateLinkDevAlarm(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException {
    // A true enable turns on the light mode named by type, through setLightMode.
    return setLightMode(deviceId, channelId, type, enable, timeout);
  }

  default boolean registerPushId(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
    return registerPushToken(appKey, clientPushId, language, timeFormat, sound, timezoneOffset, timeout);
  }

  default List<ServerInfo> fetchServerList(int timeout) throws BusinessException {
    return getServerList(timeout);
  }

  default boolean syncChannelMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout, String requestDate) throws BusinessException {
    // Despite the alias name, this runs deleteMessagesByIds with the same arguments, requestDate
    // included.
    return deleteMessagesByIds(deviceId, channelId, alarmIds, timeout, requestDate);
  }

  default boolean syncApMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
    // channelId is passed in the apId slot of deleteApMessagesByIds.
    return deleteApMessagesByIds(deviceId, channelId, alarmIds, timeout);
  }

  default boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
    return modifyLocalDevice(entity, timeout);
  }

  default String addDeviceShare(String deviceCode, String account, List<ShareInfo> infos, int timeout) throws BusinessException {
    // Returns the String result of shareDevice unchanged.
    return shareDevice(deviceCode, account, infos, timeout);
  }

  /** The platform identifies the user by the session, so the token adds nothing to the request. */
  default boolean setEncryptKeyWithToken(String deviceId, String secretKey, String token, int timeout) throws BusinessException {
    // token is accepted but never passed on. Only deviceId, secretKey and timeout reach
    // setEncryptKey.
    return setEncryptKey(deviceId, secretKey, timeout);
  }

  default SummerTimeInfo getTimeZoneInfo(String deviceId, int timeout) throws BusinessException {
    // getSummerTimeInfo's result is returned unchanged.
    return getSummerTimeInfo(deviceId, timeout);
  }
}
