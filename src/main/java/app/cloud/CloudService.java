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
 * Methods that return a value hand it back directly, so calling one on the main thread blocks that
 * thread until it returns.
 */
public interface CloudService extends IBaseProvider {
  /**
   * BusinessException is checked, so every caller has to catch it or declare it.
   */
  UniLoginInfo fetchLoginInfo(int timeout) throws BusinessException;

  /**
   * This declares no checked exception, so a failure cannot surface as BusinessException.
   */
  void updateAccount(String account, String userId);

  /**
   * This declares no checked exception, unlike most of this interface, so a caller has no checked
   * failure to handle.
   */
  void updateDeviceInfo(String cloudId, String deviceInfo, String cloudChannelId, String userId, String accountId, String gear, int flags);

  UniLoginInfo thirdPartyLoginRemote(UniAccountUniversalInfo.ThirdAccountType current, String spSign, int timeout) throws BusinessException;

  boolean updateAccountRemote(UniAccountUniversalInfo uniAccountUniversalInfo, int timeoutMs) throws BusinessException;

  boolean switchAccountRemote(UniAccountUniversalInfo uniAccountUniversalInfo, UniAccountUniversalInfo targetUniAccountUniversalInfo, int timeout) throws BusinessException;

  boolean verifyCodeRemote(UniAccountUniversalInfo account, String captchaCode, int flags) throws BusinessException;

  /**
   * SparseBooleanArray maps int keys to boolean values without boxing either one.
   */
  boolean modifyPirArea(String paramIds, int paramList, SparseBooleanArray mockDeviceId, int mockLookupValue) throws BusinessException;

  boolean queryRecordsByTimeRange(String paramsMap, long deviceId, long paramList, String mockLookupValue, String flag, int param7) throws BusinessException;

  LightTimeSectionInfo queryTimeSection(String deviceId, List<Integer> sectionIndexes, int timeout) throws BusinessException;

  boolean saveLightTimeSection(String resultMap, LightTimeSectionInfo paramList, int mockDeviceId) throws BusinessException;

  PIRAreaInfo queryPirAreaInfo(String deviceId, int timeout) throws BusinessException;

  boolean ptzControl(String paramIds, String paramsMap, double deviceId, double paramList, double mockLookupValue, long retryCount, String longitude, int latitude) throws BusinessException;

  boolean setEncryptKey(String mockDeviceId, String mockLookupValue, int flag) throws BusinessException;

  boolean saveSensitivityAdvanced(String mockDeviceId, String retryCount, int longitude, int latitude) throws BusinessException;

  boolean setDeviceRingIndex(String mockDeviceId, String retryCount, int longitude, String latitude, int param5) throws BusinessException;

  boolean uploadRing(String paramIds, String paramsMap, UploadRingRequest paramList, int mockLookupValue) throws BusinessException;

  boolean setAbilityStatus(String mockDeviceId, String paramList, AbilityStatusInfo mockLookupValue, int flag) throws BusinessException;

  boolean changePassword(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean registerPushToken(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount, int longitude) throws BusinessException;

  boolean setDeviceConfigList(String paramIds, String paramsMap, String deviceId, String paramList, String usePresetValue, int retryCount, int longitude, List<String> mockLookupValue, int flag) throws BusinessException;

  boolean setLightMode(String paramIds, String paramsMap, String deviceId, boolean paramList, int retryCount) throws BusinessException;

  boolean deleteApMessagesByIds(String paramIds, String paramsMap, List<Long> deviceId, int paramList) throws BusinessException;

  boolean deleteMessagesByIds(String paramIds, String paramsMap, List<Long> deviceId, int paramList, String retryCount) throws BusinessException;

  boolean setDeviceEnabled(String paramIds, String paramsMap, boolean deviceId, int paramList) throws BusinessException;

  boolean downloadRecords(List<RecordInfo> paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  /**
   * This returns one boolean per element, and the array length is set by the implementation.
   */
  boolean[] queryEventRecordMarks(String paramIds, String paramsMap, int deviceId, int paramList, RecordInfo.RecordEventType retryCount, int mockLookupValue) throws BusinessException;

  /**
   * This declares no checked exception and returns nothing, so the caller gets neither a result
   * nor a checked failure.
   */
  void removeSetting(String paramIds, String paramsMap);

  boolean modifyLocalDevice(LocalDeviceToCloudEntity paramIds, int paramsMap) throws BusinessException;

  boolean deleteRecord(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean saveSensitivity(String paramIds, String paramsMap, int deviceId, int paramList) throws BusinessException;

  boolean subscribeDeviceErrorCheck(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean deleteApMessagesByTime(String paramIds, String paramsMap, String deviceId, String paramList, int mockLookupValue) throws BusinessException;

  boolean controlDeviceWifi(String paramIds, String paramsMap, String deviceId, String paramList, String retryCount, int timeout) throws BusinessException;

  boolean removeDeviceList(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  /**
   * This returns an array in the same shape as getRecordFlags, one boolean per element.
   */
  boolean[] queryDeviceRecordMarks(String paramIds, String paramsMap, int deviceId, int paramList, RecordInfo.RecordEventType retryCount, int flag) throws BusinessException;

  SoundCameraStatusInfo queryCameraStatus(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  SoundCameraStatusInfo querySoundCameraStatus(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  SoundCameraStatusInfo querySoundCameraStatusForChannels(String paramIds, String paramsMap, List<Integer> deviceId, int paramList) throws BusinessException;

  List<RecordInfo> getRecordList(RecReqParams paramIds, int paramsMap) throws BusinessException;

  /**
   * This takes the concrete ArrayList type, so a caller holding another List implementation must
   * copy it into an ArrayList first.
   */
  List<DHDeviceLite> getDeviceLiteList(ArrayList<Boolean> flags, long startId, int count, String sortType, String deviceType, int timeout) throws BusinessException;

  DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> paramIds, int paramsMap) throws BusinessException;

  List<RecordInfo> queryRecordList(RecReqParams paramIds, int paramsMap) throws BusinessException;

  DeviceAddInfo queryDeviceAddInfoBySn(String paramIds, int paramsMap) throws BusinessException;

  UniSystemMessageInfo getSystemMessage(long paramIds, int paramsMap) throws BusinessException;

  List<UniAlarmMessageInfo> queryApAlarmMessages(String paramIds, String paramsMap, String deviceId, String paramList, long retryCount, long longitude, int latitude, int timeoutMs) throws BusinessException;

  /**
   * The nested map goes from String keys to lists of String values.
   */
  AbilityStatusInfo getAbilityStatus(String paramIds, List<String> paramsMap, Map<String, List<String>> deviceId, int paramList) throws BusinessException;

  AccountCancellationInfo getCancellationRemote(int paramIds) throws BusinessException;

  AccountCancellationInfo applyCancellationRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  UniUserInfo refreshUserInfoRemote(int paramIds) throws BusinessException;

  UniUserInfo loginByLocation(int paramIds, double paramsMap, double deviceId, int paramList) throws BusinessException;

  UniImageValidCodeInfo getImageValidCode(int paramIds, int paramsMap, int deviceId) throws BusinessException;

  String getDeviceToken(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<UniAlarmMessageInfo> queryAlarmMessages(String paramIds, String paramsMap, String deviceId, String paramList, long retryCount, long longitude, int latitude, int timeoutMs) throws BusinessException;

  UniUserInfo login(String paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  List<RelateDeviceInfo> getRelateDevices(int paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<UniSystemMessageInfo> getSystemMessageList(long paramIds, int paramsMap, int deviceId) throws BusinessException;

  UniUserPushMessageInfo getUserPushMessage(long paramIds, int paramsMap) throws BusinessException;

  List<UniUserPushMessageInfo> getUserPushMessageList(long paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<VideoMessageInfo> getVideoMessageList(long paramIds, String paramsMap, String deviceId, int paramList, int retryCount) throws BusinessException;

  List<UniLinkageMessageInfo> getLinkageMessageList(String paramIds, String paramsMap, long deviceId, int paramList) throws BusinessException;

  /**
   * This is the blocking counterpart of the Handler-based requestLatestMessages call and returns
   * the list directly.
   */
  List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> paramsList, int timeout) throws BusinessException;

  String setWarnLimitCorrectNum(String paramIds, int paramsMap, int deviceId, String paramList, String mockLookupValue, String retryCount, String longitude, int latitude) throws BusinessException;

  UploadInfo getUploadInfo(UploadInfo.UploadType paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean syncLocalDeviceToCloud(LocalDeviceToCloudEntity paramIds, int paramsMap) throws BusinessException;

  boolean addDeviceRelation(Device.RelateType paramIds, String paramsMap, String deviceId, int paramList, int mockLookupValue) throws BusinessException;

  boolean bindThirdAccountRemote(UniAccountUniversalInfo.ThirdAccountType paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean checkDeviceOnline(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean setDeviceConfig(String paramIds, String paramsMap, int deviceId, int paramList) throws BusinessException;

  boolean checkFirstMmsPlay(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean modifyDevicePassword(String paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  boolean setSummerTime(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  boolean checkDeviceList(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean deleteVideoMessages(List<Long> paramIds, int paramsMap) throws BusinessException;

  boolean updateRingTargets(int paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean unbindAccountRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  DeviceAddInfo queryDeviceAddInfo(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  String shareDevice(String paramIds, String paramsMap, List<ShareInfo> deviceId, int paramList) throws BusinessException;

  boolean disableSiren(String paramIds, int paramsMap) throws BusinessException;

  boolean setKeepTime(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean setDeviceEncryptionPassword(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean deleteMessagesByTime(String paramIds, String paramsMap, String deviceId, String paramList, int mockLookupValue) throws BusinessException;

  UniPushConfigInfo getPushConfig(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  /**
   * This returns the concrete HashMap type keyed by String, so callers can rely on HashMap methods
   * but get no key ordering.
   */
  HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> paramIds, int paramsMap) throws BusinessException;

  List<ServerInfo> getServerList(int paramIds) throws BusinessException;

  List<GearInfo> getGearInfo(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean deleteDeviceShare(String paramIds, String paramsMap, List<ShareInfo> deviceId, int paramList) throws BusinessException;

  ResponseMapInfo queryResponseMap(String paramIds, int paramsMap) throws BusinessException;

  UpdatePlatformInfo fetchPlatformInfo(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  String getConfig(int paramIds) throws BusinessException;

  boolean deleteAccountRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean enableDeviceChannel(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean modifyDeviceName(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean setSummerTimeExt(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  boolean enableSirenChannels(String paramIds, List<Integer> paramsMap, int deviceId) throws BusinessException;

  NumberStatSummaryInfo getNumberStatSummary(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  RingstoneConfig queryRingtone(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  String queryDeviceStatus(String paramIds, int paramsMap) throws BusinessException;

  List<LocalDeviceToCloudEntity> getLocalDeviceList(int paramIds) throws BusinessException;

  boolean bindAccountRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean selectRecord(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean executeUpgrade(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  int getDeviceStatus(String paramIds, int paramsMap) throws BusinessException;

  boolean verifyAccountRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean isDeviceShared(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean updateDeviceSetting(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  CurWifiInfo getCurWifiInfo(String paramIds, int paramsMap) throws BusinessException;

  boolean changePasswordRemote(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean queryLinkDevAlarm(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  List<DoorInfo> getDoorList(String paramIds, int paramsMap) throws BusinessException;

  WarnLimitCorrectNum getWarnLimitCorrectNum(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  DeviceShareInfo getDeviceShare(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  void updateDeviceName(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  String registerAccountRemote(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  /**
   * This takes ten parameters, nine String and one int, so arguments of the same type can be
   * swapped without any compile error.
   */
  DeviceBindResult bindDevice(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, String retryCount, String longitude, String latitude, String uuid, int listener) throws BusinessException;

  UniUserInfo.UserIcon fetchUserIcon(String paramIds, int paramsMap) throws BusinessException;

  UpgradeInfo getUpgradeInfo(String paramIds, int paramsMap) throws BusinessException;

  UpgradeStatusInfo getUpgradeStatusByUser(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  VerifyEncryptInfo verifyEncryptionPassword(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  DeviceAddInfo getUserDeviceInfoToBind(String paramIds, int paramsMap) throws BusinessException;

  boolean deleteSyncDevice(String paramIds, int paramsMap) throws BusinessException;

  ResponseMapInfo queryRecordMap(String paramIds, int paramsMap) throws BusinessException;

  SummerTimeInfo getSummerTimeInfo(String paramIds, int paramsMap) throws BusinessException;

  int getMessageCount(String paramIds, int paramsMap) throws BusinessException;

  boolean unbindDevice(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  List<RelateChimeInfo> getRelatedChimes(String paramIds, int paramsMap) throws BusinessException;

  List<RingsInfo> queryRings(String paramIds, int paramsMap) throws BusinessException;

  boolean submitDeviceSv(String paramsMap, String paramIds, int deviceId) throws BusinessException;

  MotionRegionInfo queryMotionRegion(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  void sendDeviceCommand(String paramIds, int paramsMap) throws BusinessException;

  boolean checkAccountRemote(String paramIds, int paramsMap) throws BusinessException;

  WifiConfig getWifiConfig(String paramIds, int paramsMap) throws BusinessException;

  UpgradeStatusInfo getUpgradeStatus(String paramIds, int paramsMap) throws BusinessException;

  /**
   * This declares no checked exception and returns nothing, so a caller cannot tell from the
   * signature whether it succeeded.
   */
  void notifyDevice(String paramIds, int paramsMap);

  List<Long> queryChannelIds(String paramIds, int paramsMap) throws BusinessException;

  boolean updateNickNameRemote(String paramIds, int paramsMap) throws BusinessException;

  /*
   * Further names the callers use for the calls above.
   */

  /** Each of these describes the client (id, type "phone", ..., app version) as updateDeviceInfo does. */
  default void bindPush(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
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
    updateDeviceInfo(context.getPackageName(), clientType, mac, os, osVersion, appVersion, protocol);
  }

  default void setUserToken(String username, String token) {
    updateAccount(username, token);
  }

  default boolean[] queryRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type, int timeout) throws BusinessException {
    return queryDeviceRecordMarks(deviceId, channelId, year, month, type, timeout);
  }

  default DeviceAddInfo queryDeviceInfo(String deviceId, int timeout) throws BusinessException {
    return queryDeviceAddInfoBySn(deviceId, timeout);
  }

  default boolean checkDoorbell(String deviceId, int index, int timeout) throws BusinessException {
    return setKeepTime(deviceId, index, timeout);
  }

  default boolean setBindTime(String deviceId, int type, int timeout) throws BusinessException {
    return enableDeviceChannel(deviceId, type, timeout);
  }

  default boolean setChimeState(String deviceId, int type, int timeout) throws BusinessException {
    return enableDeviceChannel(deviceId, type, timeout);
  }

  default int queryChimeState(String deviceId, int timeout) throws BusinessException {
    return getMessageCount(deviceId, timeout);
  }

  default boolean updateItems(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    return checkDeviceList(doorId, bellIds, timeout);
  }

  default boolean bindChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    return checkDeviceList(doorId, bellIds, timeout);
  }

  default boolean unbindChimes(String doorId, List<String> bellIds, int timeout) throws BusinessException {
    return removeDeviceList(doorId, bellIds, timeout);
  }

  default List<RelateChimeInfo> queryRelatedChimes(String doorId, int timeout) throws BusinessException {
    return getRelatedChimes(doorId, timeout);
  }

  default List<RingsInfo> getRingsInfo(String deviceId, int timeout) throws BusinessException {
    return queryRings(deviceId, timeout);
  }

  default boolean setTimeZoneByDay(String deviceId, String areaIndex, String timeZone, String begin, String end, int timeout) throws BusinessException {
    return setSummerTime(deviceId, areaIndex, timeZone, begin, end, timeout);
  }

  default boolean setTimeZoneByWeek(String deviceId, String areaIndex, String timeZone, String begin, String end, int timeout) throws BusinessException {
    return setSummerTimeExt(deviceId, areaIndex, timeZone, begin, end, timeout);
  }

  default boolean checkAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
    return verifyAccountRemote(info, timeout);
  }

  default String queryAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
    return registerAccountRemote(info, timeout);
  }

  default SoundCameraStatusInfo controlDevice(String deviceId, String currentTime, int timeout) throws BusinessException {
    return querySoundCameraStatus(deviceId, currentTime, timeout);
  }

  default MotionRegionInfo getMotionRegionInfo(String deviceId, String channelId, int timeout) throws BusinessException {
    return queryMotionRegion(deviceId, channelId, timeout);
  }

  default ResponseMapInfo queryRecords(String deviceId, int timeout) throws BusinessException {
    return queryResponseMap(deviceId, timeout);
  }

  default boolean updateLinkDevAlarm(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException {
    return setLightMode(deviceId, channelId, type, enable, timeout);
  }

  default boolean registerPushId(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
    return registerPushToken(appKey, clientPushId, language, timeFormat, sound, timezoneOffset, timeout);
  }

  default List<ServerInfo> fetchServerList(int timeout) throws BusinessException {
    return getServerList(timeout);
  }

  default boolean syncChannelMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout, String requestDate) throws BusinessException {
    return deleteMessagesByIds(deviceId, channelId, alarmIds, timeout, requestDate);
  }

  default boolean syncApMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
    return deleteApMessagesByIds(deviceId, channelId, alarmIds, timeout);
  }

  default boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
    return modifyLocalDevice(entity, timeout);
  }

  default String addDeviceShare(String deviceCode, String account, List<ShareInfo> infos, int timeout) throws BusinessException {
    return shareDevice(deviceCode, account, infos, timeout);
  }

  /** The platform identifies the user by the session, so the token adds nothing to the request. */
  default boolean setEncryptKeyWithToken(String deviceId, String secretKey, String token, int timeout) throws BusinessException {
    return setEncryptKey(deviceId, secretKey, timeout);
  }

  default SummerTimeInfo getTimeZoneInfo(String deviceId, int timeout) throws BusinessException {
    return getSummerTimeInfo(deviceId, timeout);
  }
}
