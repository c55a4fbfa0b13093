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
  UniLoginInfo getLoginInfo(int timeout) throws BusinessException;

  /**
   * This declares no checked exception, so a failure cannot surface as BusinessException.
   */
  void updateAccount(String account, String userId);

  /**
   * This declares no checked exception, unlike most of this interface, so a caller has no checked
   * failure to handle.
   */
  void updateDeviceInfo(String cloudId, String deviceInfo, String cloudChannelId, String userId, String accountId, String gear, int flags);

  UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType current, String spSign, int timeout) throws BusinessException;

  boolean registerAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int timeoutMs) throws BusinessException;

  boolean changeAccount(UniAccountUniversalInfo uniAccountUniversalInfo, UniAccountUniversalInfo targetUniAccountUniversalInfo, int timeout) throws BusinessException;

  boolean verifyAccount(UniAccountUniversalInfo account, String captchaCode, int flags) throws BusinessException;

  /**
   * SparseBooleanArray maps int keys to boolean values without boxing either one.
   */
  boolean setChannelStates(String paramIds, int paramList, SparseBooleanArray mockDeviceId, int mockLookupValue) throws BusinessException;

  boolean setDeviceTimeRange(String paramsMap, long deviceId, long paramList, String mockLookupValue, String flag, int param7) throws BusinessException;

  LightTimeSectionInfo getLightTimeSection(String deviceId, List<Integer> sectionIndexes, int timeout) throws BusinessException;

  boolean setLightTimeSection(String resultMap, LightTimeSectionInfo paramList, int mockDeviceId) throws BusinessException;

  PIRAreaInfo getPIRArea(String deviceId, int timeout) throws BusinessException;

  boolean setDeviceLocation(String paramIds, String paramsMap, double deviceId, double paramList, double mockLookupValue, long retryCount, String longitude, int latitude) throws BusinessException;

  boolean setItemEnabled(String mockDeviceId, String mockLookupValue, int flag) throws BusinessException;

  boolean setChannelEnabled(String mockDeviceId, String retryCount, int longitude, int latitude) throws BusinessException;

  boolean setChannelValue(String mockDeviceId, String retryCount, int longitude, String latitude, int param5) throws BusinessException;

  boolean uploadRing(String paramIds, String paramsMap, UploadRingRequest paramList, int mockLookupValue) throws BusinessException;

  boolean setAbilityStatus(String mockDeviceId, String paramList, AbilityStatusInfo mockLookupValue, int flag) throws BusinessException;

  boolean bindDeviceAccount(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean setDeviceConfig(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount, int longitude) throws BusinessException;

  boolean setDeviceConfigList(String paramIds, String paramsMap, String deviceId, String paramList, String usePresetValue, int retryCount, int longitude, List<String> mockLookupValue, int flag) throws BusinessException;

  boolean setDeviceFlag(String paramIds, String paramsMap, String deviceId, boolean paramList, int retryCount) throws BusinessException;

  boolean setDeviceIds(String paramIds, String paramsMap, List<Long> deviceId, int paramList) throws BusinessException;

  boolean setDeviceIdsWithTag(String paramIds, String paramsMap, List<Long> deviceId, int paramList, String retryCount) throws BusinessException;

  boolean setDeviceEnabled(String paramIds, String paramsMap, boolean deviceId, int paramList) throws BusinessException;

  boolean deleteRecords(List<RecordInfo> paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  /**
   * This returns one boolean per element, and the array length is set by the implementation.
   */
  boolean[] getRecordFlags(String paramIds, String paramsMap, int deviceId, int paramList, RecordInfo.RecordEventType retryCount, int mockLookupValue) throws BusinessException;

  /**
   * This declares no checked exception and returns nothing, so the caller gets neither a result
   * nor a checked failure.
   */
  void removeSetting(String paramIds, String paramsMap);

  boolean removeLocalDevice(LocalDeviceToCloudEntity paramIds, int paramsMap) throws BusinessException;

  boolean removeDeviceChannel(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean removeDeviceItem(String paramIds, String paramsMap, int deviceId, int paramList) throws BusinessException;

  boolean removeDeviceAccount(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean removeDeviceShare(String paramIds, String paramsMap, String deviceId, String paramList, int mockLookupValue) throws BusinessException;

  boolean removeDeviceConfig(String paramIds, String paramsMap, String deviceId, String paramList, String retryCount, int timeout) throws BusinessException;

  boolean removeDeviceList(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  /**
   * This returns an array in the same shape as getRecordFlags, one boolean per element.
   */
  boolean[] deleteRecordFlags(String paramIds, String paramsMap, int deviceId, int paramList, RecordInfo.RecordEventType retryCount, int flag) throws BusinessException;

  SoundCameraStatusInfo getCameraStatus(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  SoundCameraStatusInfo getSoundCameraStatus(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  SoundCameraStatusInfo getSoundCameraStatusByChannels(String paramIds, String paramsMap, List<Integer> deviceId, int paramList) throws BusinessException;

  List<RecordInfo> getRecordList(RecReqParams paramIds, int paramsMap) throws BusinessException;

  /**
   * This takes the concrete ArrayList type, so a caller holding another List implementation must
   * copy it into an ArrayList first.
   */
  List<DHDeviceLite> getDeviceLiteList(ArrayList<Boolean> flags, long startId, int count, String sortType, String deviceType, int timeout) throws BusinessException;

  DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> paramIds, int paramsMap) throws BusinessException;

  List<RecordInfo> getRecords(RecReqParams paramIds, int paramsMap) throws BusinessException;

  DeviceAddInfo getDeviceAddInfo(String paramIds, int paramsMap) throws BusinessException;

  UniSystemMessageInfo getSystemMessage(long paramIds, int paramsMap) throws BusinessException;

  List<UniAlarmMessageInfo> getAlarmMessageList(String paramIds, String paramsMap, String deviceId, String paramList, long retryCount, long longitude, int latitude, int timeoutMs) throws BusinessException;

  /**
   * The nested map goes from String keys to lists of String values.
   */
  AbilityStatusInfo getAbilityStatus(String paramIds, List<String> paramsMap, Map<String, List<String>> deviceId, int paramList) throws BusinessException;

  AccountCancellationInfo getAccountCancellation(int paramIds) throws BusinessException;

  AccountCancellationInfo cancelAccount(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  UniUserInfo getUserInfo(int paramIds) throws BusinessException;

  UniUserInfo getUserInfoByLocation(int paramIds, double paramsMap, double deviceId, int paramList) throws BusinessException;

  UniImageValidCodeInfo getImageValidCode(int paramIds, int paramsMap, int deviceId) throws BusinessException;

  String getDeviceToken(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<UniAlarmMessageInfo> getAlarmMessages(String paramIds, String paramsMap, String deviceId, String paramList, long retryCount, long longitude, int latitude, int timeoutMs) throws BusinessException;

  UniUserInfo getUserInfoByAccount(String paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  List<RelateDeviceInfo> getRelatedDevices(int paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<UniSystemMessageInfo> getSystemMessages(long paramIds, int paramsMap, int deviceId) throws BusinessException;

  UniUserPushMessageInfo getUserPushMessage(long paramIds, int paramsMap) throws BusinessException;

  List<UniUserPushMessageInfo> getUserPushMessages(long paramIds, int paramsMap, int deviceId) throws BusinessException;

  List<VideoMessageInfo> getVideoMessages(long paramIds, String paramsMap, String deviceId, int paramList, int retryCount) throws BusinessException;

  List<UniLinkageMessageInfo> getLinkageMessages(String paramIds, String paramsMap, long deviceId, int paramList) throws BusinessException;

  /**
   * This is the blocking counterpart of the Handler-based requestLatestMessages call and returns
   * the list directly.
   */
  List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> paramsList, int timeout) throws BusinessException;

  String getSignedUrl(String paramIds, int paramsMap, int deviceId, String paramList, String mockLookupValue, String retryCount, String longitude, int latitude) throws BusinessException;

  UploadInfo requestUploadInfo(UploadInfo.UploadType paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean uploadLocalDevice(LocalDeviceToCloudEntity paramIds, int paramsMap) throws BusinessException;

  boolean addDeviceRelation(Device.RelateType paramIds, String paramsMap, String deviceId, int paramList, int mockLookupValue) throws BusinessException;

  boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean checkDeviceState(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean checkDeviceAccess(String paramIds, String paramsMap, int deviceId, int paramList) throws BusinessException;

  boolean checkDeviceBinding(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean checkDeviceConfig(String paramIds, String paramsMap, String deviceId, String paramList, int retryCount) throws BusinessException;

  boolean checkDeviceOwner(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  boolean checkDeviceList(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean checkDeviceIds(List<Long> paramIds, int paramsMap) throws BusinessException;

  boolean verifyChannels(int paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean logoutAccount(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  DeviceAddInfo addDevice(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  String getShareLink(String paramIds, String paramsMap, List<ShareInfo> deviceId, int paramList) throws BusinessException;

  boolean deleteDevice(String paramIds, int paramsMap) throws BusinessException;

  boolean deleteChannel(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean deleteDeviceSetting(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean deleteDeviceAccess(String paramIds, String paramsMap, String deviceId, String paramList, int mockLookupValue) throws BusinessException;

  UniPushConfigInfo getPushConfig(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  /**
   * This returns the concrete HashMap type keyed by String, so callers can rely on HashMap methods
   * but get no key ordering.
   */
  HashMap<String, UniPushCenterMessageInfo> getPushMessages(List<String> paramIds, int paramsMap) throws BusinessException;

  List<ServerInfo> getServerList(int paramIds) throws BusinessException;

  List<GearInfo> getGearList(String paramIds, List<String> paramsMap, int deviceId) throws BusinessException;

  boolean shareDevice(String paramIds, String paramsMap, List<ShareInfo> deviceId, int paramList) throws BusinessException;

  ResponseMapInfo getResponseMap(String paramIds, int paramsMap) throws BusinessException;

  UpdatePlatformInfo getUpdatePlatform(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  String getServerTime(int paramIds) throws BusinessException;

  boolean unbindAccount(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean enableDeviceChannel(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean enableDeviceFeature(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  boolean enableDeviceOption(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  boolean enableDeviceList(String paramIds, List<Integer> paramsMap, int deviceId) throws BusinessException;

  NumberStatSummaryInfo getNumberStatSummary(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  RingstoneConfig getRingstoneConfig(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  String getDeviceKey(String paramIds, int paramsMap) throws BusinessException;

  List<LocalDeviceToCloudEntity> getLocalDevices(int paramIds) throws BusinessException;

  boolean resetAccount(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean resetDeviceChannel(String paramIds, int paramsMap, int deviceId) throws BusinessException;

  boolean resetDeviceState(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  int getDeviceCount(String paramIds, int paramsMap) throws BusinessException;

  boolean isAccountActive(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  boolean isDeviceShared(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean isDeviceSupported(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  CurWifiInfo getCurrentWifi(String paramIds, int paramsMap) throws BusinessException;

  boolean hasDeviceFeature(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  boolean hasDeviceOption(String paramIds, String paramsMap, String deviceId, int paramList) throws BusinessException;

  List<DoorInfo> getDoorList(String paramIds, int paramsMap) throws BusinessException;

  WarnLimitCorrectNum getWarnLimitCorrectNum(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, int retryCount) throws BusinessException;

  DeviceShareInfo getDeviceShare(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  void updateDeviceName(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  String getAccountToken(UniAccountUniversalInfo paramIds, int paramsMap) throws BusinessException;

  /**
   * This takes ten parameters, nine String and one int, so arguments of the same type can be
   * swapped without any compile error.
   */
  DeviceBindResult bindDevice(String paramIds, String paramsMap, String deviceId, String paramList, String mockLookupValue, String retryCount, String longitude, String latitude, String uuid, int listener) throws BusinessException;

  UniUserInfo.UserIcon getUserIcon(String paramIds, int paramsMap) throws BusinessException;

  UpgradeInfo getUpgradeInfo(String paramIds, int paramsMap) throws BusinessException;

  UpgradeStatusInfo getUpgradeStatus(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  VerifyEncryptInfo getVerifyEncryptInfo(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  DeviceAddInfo getDeviceAddState(String paramIds, int paramsMap) throws BusinessException;

  boolean isVerified(String paramIds, int paramsMap) throws BusinessException;

  ResponseMapInfo getResponseData(String paramIds, int paramsMap) throws BusinessException;

  SummerTimeInfo getSummerTimeInfo(String paramIds, int paramsMap) throws BusinessException;

  int getMessageCount(String paramIds, int paramsMap) throws BusinessException;

  boolean markMessageRead(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  List<RelateChimeInfo> getRelatedChimes(String paramIds, int paramsMap) throws BusinessException;

  List<RingsInfo> getRingsList(String paramIds, int paramsMap) throws BusinessException;

  boolean isChimeEnabled(String paramsMap, String paramIds, int deviceId) throws BusinessException;

  MotionRegionInfo getMotionRegion(String paramIds, String paramsMap, int deviceId) throws BusinessException;

  void restartDevice(String paramIds, int paramsMap) throws BusinessException;

  boolean isDeviceOffline(String paramIds, int paramsMap) throws BusinessException;

  WifiConfig getWifiConfig(String paramIds, int paramsMap) throws BusinessException;

  UpgradeStatusInfo getUpgradeProgress(String paramIds, int paramsMap) throws BusinessException;

  /**
   * This declares no checked exception and returns nothing, so a caller cannot tell from the
   * signature whether it succeeded.
   */
  void notifyDevice(String paramIds, int paramsMap);

  List<Long> getDeviceIds(String paramIds, int paramsMap) throws BusinessException;

  boolean isDeviceReady(String paramIds, int paramsMap) throws BusinessException;

}
