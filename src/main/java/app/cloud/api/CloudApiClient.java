/*
 * Adapts the app's cloud service interface to two request transports. Each method fills one
 * request object, sends it, checks the reply and returns a boolean or maps the reply into the
 * app's own entity types. Requests sent with RequestSender.send carry the open user token, which
 * getUserToken reads fresh on each call. Requests sent through the ApiClient singleton rely on the
 * host, client details and auth stored there. updateDeviceInfo or notifyDevice configure both
 * transports, and updateAccount or removeSetting set ApiClient's auth, so those must run before
 * the other calls. A few alarm message operations ask RequestSender.useOpenApi, given a time,
 * which of the two request families to build.
 */
package app.cloud.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.provider3.ProviderHub;
import app.cloud.CloudService;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDCloudDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetDCloudDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDCloudDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetLinkageMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.Login;
import com.telberen.client.api.dclouduser.device.DeleteRelateDevice;
import com.telberen.client.api.dclouduser.device.GetDeviceResetCode;
import com.telberen.client.api.dclouduser.device.GetNumberStatSummary;
import com.telberen.client.api.dclouduser.device.GetRelateDeviceList;
import com.telberen.client.api.dclouduser.device.GetWarnLimitCorrectNum;
import com.telberen.client.api.dclouduser.device.RelateDevice;
import com.telberen.client.api.dclouduser.device.SetWarnLimitCorrectNum;
import com.telberen.client.api.dclouduser.device.SubscribeDeviceErrorCheck;
import com.telberen.client.api.dclouduser.share.DeleteShareDevice;
import com.telberen.client.api.dclouduser.share.GetDeviceSharedInfo;
import com.telberen.client.api.dclouduser.share.SetShareDevice;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.lorreno.opensdk.api.bean.AlarmMessageList;
import com.lorreno.opensdk.api.bean.AlarmPushSwitchGet;
import com.lorreno.opensdk.api.bean.AlarmPushSwitchSet;
import com.lorreno.opensdk.api.bean.BellsLinkageList;
import com.lorreno.opensdk.api.bean.BindDevice;
import com.lorreno.opensdk.api.bean.BindDeviceInfo;
import com.lorreno.opensdk.api.bean.ControlDeviceWifi;
import com.lorreno.opensdk.api.bean.ControlMovePTZ;
import com.lorreno.opensdk.api.bean.CurrentDeviceWifi;
import com.lorreno.opensdk.api.bean.DeleteDeviceAlarmMessage;
import com.lorreno.opensdk.api.bean.DeleteDeviceAlarmMessageByTime;
import com.lorreno.opensdk.api.bean.DeviceAbilityEnableConfig;
import com.lorreno.opensdk.api.bean.DeviceAbilityEnableQuery;
import com.lorreno.opensdk.api.bean.DeviceAlarmGearSet;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.api.bean.DeviceOpenDetailList;
import com.lorreno.opensdk.api.bean.DeviceOpenList;
import com.lorreno.opensdk.api.bean.DeviceRingtoneDelete;
import com.lorreno.opensdk.api.bean.DeviceRingtoneSet;
import com.lorreno.opensdk.api.bean.DeviceStorage;
import com.lorreno.opensdk.api.bean.DeviceVersionList;
import com.lorreno.opensdk.api.bean.DoorbellLinkageAdd;
import com.lorreno.opensdk.api.bean.DoorbellLinkageDelete;
import com.lorreno.opensdk.api.bean.DoorbellsTestRing;
import com.lorreno.opensdk.api.bean.DoorsLinkageList;
import com.lorreno.opensdk.api.bean.GetDeviceAlarmParam;
import com.lorreno.opensdk.api.bean.GetDeviceCameraStatus;
import com.lorreno.opensdk.api.bean.GetDoorbellMusicVolume;
import com.lorreno.opensdk.api.bean.GetLatestAlarmMessage;
import com.lorreno.opensdk.api.bean.LightGearList;
import com.lorreno.opensdk.api.bean.LightGearSet;
import com.lorreno.opensdk.api.bean.LightTimeGet;
import com.lorreno.opensdk.api.bean.LightTimeSet;
import com.lorreno.opensdk.api.bean.LightWorkModeList;
import com.lorreno.opensdk.api.bean.LightWorkModeSet;
import com.lorreno.opensdk.api.bean.ListDoorbellMusic;
import com.lorreno.opensdk.api.bean.ModifyDeviceName;
import com.lorreno.opensdk.api.bean.ModifyDevicePwd;
import com.lorreno.opensdk.api.bean.OtherRingTypeList;
import com.lorreno.opensdk.api.bean.OtherRingTypeNotify;
import com.lorreno.opensdk.api.bean.PirSensitivityList;
import com.lorreno.opensdk.api.bean.PirSensitivitySet;
import com.lorreno.opensdk.api.bean.QueryCloudRecordBitmap;
import com.lorreno.opensdk.api.bean.QueryLocalRecordBitmap;
import com.lorreno.opensdk.api.bean.QueryLocalRecords;
import com.lorreno.opensdk.api.bean.RecoverSDCard;
import com.lorreno.opensdk.api.bean.RemoteDeviceUpgradeProgressGet;
import com.lorreno.opensdk.api.bean.ResetRecordSecretKey;
import com.lorreno.opensdk.api.bean.SearchLightTimeSectionGet;
import com.lorreno.opensdk.api.bean.SearchLightTimeSectionSet;
import com.lorreno.opensdk.api.bean.SetDeviceAlarmRegion;
import com.lorreno.opensdk.api.bean.SetDeviceAlarmSensitivity;
import com.lorreno.opensdk.api.bean.SetDeviceCameraStatus;
import com.lorreno.opensdk.api.bean.SetDoorbellMusic;
import com.lorreno.opensdk.api.bean.SetDoorbellMusicVolume;
import com.lorreno.opensdk.api.bean.SetRecordSecretKey;
import com.lorreno.opensdk.api.bean.SirenGet;
import com.lorreno.opensdk.api.bean.SirenStart;
import com.lorreno.opensdk.api.bean.SirenStop;
import com.lorreno.opensdk.api.bean.TimeZoneConfigByDay;
import com.lorreno.opensdk.api.bean.TimeZoneConfigByWeek;
import com.lorreno.opensdk.api.bean.TimeZoneQueryByDay;
import com.lorreno.opensdk.api.bean.UnBindDevice;
import com.lorreno.opensdk.api.bean.UnBindDeviceInfo;
import com.lorreno.opensdk.api.bean.UpgradeDevice;
import com.lorreno.opensdk.api.bean.UpgradeProcessDevice;
import com.lorreno.opensdk.api.bean.VerifyPassword;
import com.lorreno.opensdk.api.bean.WifiAround;
import com.lorreno.opensdk.api.bean.WifiCheckAddrGet;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.ChannelsElement;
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
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.OpenApiResponse;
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
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CloudService over two transports. Calls made through RequestSender.send put the user
 * token in each request body. Calls made through ApiClient.getInstance().send carry no token field
 * and rely on the auth set by updateAccount or removeSetting. A reply whose code is not success
 * throws BusinessException from the transport, with the code that the server's code maps to; a
 * null response (no reply) throws code 9 here, and some methods also require a non-null data body.
 */
public class CloudApiClient implements CloudService {
    /**
     * Log tag, used only by the entry log line of queryRecordList.
     */
    private static final String TAG = "d";

    /**
     * Reads the open user token from the user provider on every call instead of caching it, so a
     * refreshed token takes effect on the next request. Every RequestSender-based method calls
     * this while filling its request body. getDeviceChannelList calls it a second time to hand the
     * token to its converter. The debug log line is written on each call.
     */
    private String getUserToken() {
        LogHelper.d("blue", "getToken", null);
        return ProviderHub.getUserProvider().getUserInfo().getOpenUserToken();
    }

    /**
     * Empty; the transports are configured through updateDeviceInfo, notifyDevice, updateAccount
     * and removeSetting instead.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Stores the user name and token on the ApiClient singleton. The ApiClient-based methods below
     * then send requests without a token field of their own. RequestSender requests are not
     * affected, because they put getUserToken's value in each body.
     */
    @Override
    public void updateAccount(String username, String token){
        ApiClient.getInstance().setAuth(username, token);
    }

    /**
     * Rewrites a prefixed token type before handing it to ApiClient.setAuth. "token/abc" becomes
     * "uuid\abc" and "default/xyz" becomes "default\xyz", with a single backslash in each result.
     * A value with neither prefix is passed on unchanged.
     */
    @Override
    public void removeSetting(String tokenType, String deviceId) {
        String token = tokenType;
        if(token.startsWith("token/")) {
            // String.replace drops every occurrence of the prefix, not only the leading one. For
            // example, "token/a/token/b" first becomes "a/b" and then "uuid\a/b".
            token = token.replace("token/", "");
            token = "uuid\\" + token;
        } else if(token.startsWith("default/")) {
            token = token.replace("default/", "");
            token = "default\\" + token;
        }

        // The rewritten value takes the place where updateAccount passes the user name, and
        // deviceId takes the place where it passes the token. The auth stored here replaces
        // whatever updateAccount stored before.
        ApiClient.getInstance().setAuth(token, deviceId);
    }

    /**
     * Empty; there is no teardown of the ApiClient or RequestSender state here.
     */
    @Override
    public void uninit() {

    }

    /**
     * Sends a LightGearSet request for the device with the given type and value. The int value is
     * sent as a string, so 5 becomes "5". Only a missing reply is checked, so the method returns
     * true whenever any reply arrives.
     */
    @Override
    public boolean setDeviceConfig(String deviceId, String type, int value, int timeout) throws BusinessException {
        LightGearSet request = new LightGearSet();
        request.data.deviceId = deviceId;
        request.data.token = getUserToken();
        request.data.type = type;
        request.data.value = String.valueOf(value);
        LightGearSet.Response response = (LightGearSet.Response) RequestSender.send(request, timeout);
        if (response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public void updateDeviceName(String s, String s1, int timeout) throws BusinessException {

    }

    /**
     * Sends VerifyPassword with the device's user name and password. Beyond a reply, this also
     * requires the API return code to be "0". Any other code becomes BusinessException(9), so the
     * server's own code does not reach the caller.
     */
    @Override
    public boolean checkFirstMmsPlay(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword request = new VerifyPassword();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;
        VerifyPassword.Response response = (VerifyPassword.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }


        return true;
    }

    /**
     * Goes through ApiClient, so the nickname change applies to the account whose auth was last
     * set by updateAccount or removeSetting; the request itself carries no token.
     */
    @Override
    public boolean updateNickNameRemote(String nickname, int timeout) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = nickname;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks DeviceStorage for the device's storage and returns a two-element list in a fixed order.
     * Index 0 holds totalBytes and index 1 holds usedBytes, each passed through Long.valueOf.
     * Callers must read the list by position.
     */
    @Override
    public List<Long> queryChannelIds(String deviceId, int timeout) throws BusinessException {
        DeviceStorage request = new DeviceStorage();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;

        DeviceStorage.Response response = (DeviceStorage.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        List<Long> sizes = new ArrayList<>(2);
        sizes.add(Long.valueOf(response.data.totalBytes));
        sizes.add(Long.valueOf(response.data.usedBytes));
        return sizes;
    }

    /**
     * The host and port go only to ApiClient. RequestSender is rebuilt from the app provider's
     * host and port joined with a colon, so provider host "h" and port 80 give "h:80", together
     * with the provider's app id and secret.
     */
    @Override
    public void notifyDevice(String host, int port) {
        ApiClient.getInstance().setHost(host, port);
        RequestSender.configure(ProviderHub.getAppProvider().getHost() + ":" + ProviderHub.getAppProvider().getPort(), ProviderHub.getAppProvider().getAppId(), ProviderHub.getAppProvider().getAppSecret());

    }

    /**
     * Lists the device's doorbell ring tones with ListDoorbellMusic, leaving relateType and
     * channel unset. queryRingtone sends the same request with those fields and maps the reply to
     * a RingstoneConfig instead of a list.
     */
    @Override
    public List<RingsInfo> queryRings(String deviceId, int timeout) throws BusinessException {
        ListDoorbellMusic request = new ListDoorbellMusic();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        ListDoorbellMusic.Response response = (ListDoorbellMusic.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Reads the device's people-count summary through ApiClient. The device user name and password
     * are encrypted with sn as the key, and sn also goes out as deviceId. The four counters
     * (available, enter, exit, stay) are copied one to one into a new NumberStatSummaryInfo.
     */
    @Override
    public NumberStatSummaryInfo getNumberStatSummary(String devUser, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException {
        GetNumberStatSummary request = new GetNumberStatSummary();
        // If encoding fails, the stack trace is printed and execution continues, so the request is
        // sent without these two fields having been set here.
        try {
            request.data.devUser = RequestSender.encrypt(devUser, sn);
            request.data.devPassword = RequestSender.encrypt(devPassword, sn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.authUserId = authuserid;
        request.data.userId = userid;
        request.data.deviceId = sn;
        GetNumberStatSummary.Response response = (GetNumberStatSummary.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        NumberStatSummaryInfo numberStatSummaryInfo = new NumberStatSummaryInfo();
        numberStatSummaryInfo.availableNumber = response.data.availableNumber;
        numberStatSummaryInfo.enterNumber = response.data.enterNumber;
        numberStatSummaryInfo.exitNumber = response.data.exitNumber;
        numberStatSummaryInfo.stayNumber = response.data.stayNumber;
        return numberStatSummaryInfo;
    }

    /**
     * Same encrypted-credential pattern as getNumberStatSummary, with sn as both key and deviceId.
     * The reply's inCorrectNum, outCorrectNum and warnLimit are copied into a new
     * WarnLimitCorrectNum.
     */
    @Override
    public WarnLimitCorrectNum getWarnLimitCorrectNum(String devUser, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException {
        GetWarnLimitCorrectNum request = new GetWarnLimitCorrectNum();
        try {
            request.data.devUser = RequestSender.encrypt(devUser, sn);
            request.data.devPassword = RequestSender.encrypt(devPassword, sn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.authUserId = authuserid;
        request.data.userId = userid;
        request.data.deviceId = sn;
        GetWarnLimitCorrectNum.Response response = (GetWarnLimitCorrectNum.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        WarnLimitCorrectNum warnLimitCorrectNum = new WarnLimitCorrectNum();

        warnLimitCorrectNum.inCorrectNum = response.data.inCorrectNum;
        warnLimitCorrectNum.outCorrectNum = response.data.outCorrectNum;
        warnLimitCorrectNum.warnLimit = response.data.warnLimit;
        return warnLimitCorrectNum;
    }

    /**
     * Same encrypted-credential pattern as getWarnLimitCorrectNum, plus two values to write.
     * warnlimit goes to warnLimit and currectNum to correctNum. The method returns the server's
     * result string from the data body, which must be present.
     */
    @Override
    public String setWarnLimitCorrectNum(String devUser, int warnlimit, int currectNum, String authuserid, String devPassword, String userid, String sn, int timeout) throws BusinessException {
        SetWarnLimitCorrectNum request = new SetWarnLimitCorrectNum();
        try {
            request.data.devUser = RequestSender.encrypt(devUser, sn);
            request.data.devPassword = RequestSender.encrypt(devPassword, sn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.data.authUserId = authuserid;
        request.data.userId = userid;
        request.data.deviceId = sn;
        // Argument order differs from field order: the second int parameter is the correction
        // count, the first is the warn limit.
        request.data.correctNum = currectNum;
        request.data.warnLimit = warnlimit;
        SetWarnLimitCorrectNum.Response response = (SetWarnLimitCorrectNum.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return response.data.result;
    }

    /**
     * Passes all six values and the protocol to ApiClient.configure. It then reconfigures
     * RequestSender from the app provider, so both transports are set up in one call.
     */
    @Override
    public void updateDeviceInfo(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
        // Both transports take their settings here, so this must run before any request is sent.
        ApiClient.getInstance().configure(clientId, clientType, mac, os, osVersion, appVersion, protocol);
        RequestSender.configure(ProviderHub.getAppProvider().getHost() + ":" + ProviderHub.getAppProvider().getPort(), ProviderHub.getAppProvider().getAppId(), ProviderHub.getAppProvider().getAppSecret());
    }

    /**
     * Sends SetRecordSecretKey with only the new secretKey, unlike setDeviceEncryptionPassword,
     * which also sends oldSecretKey. Any return code other than "0" throws. The returned info
     * therefore always has valid set to true.
     */
    @Override
    public VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String secretKey, int timeout) throws BusinessException {
        SetRecordSecretKey request = new SetRecordSecretKey();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.secretKey = secretKey;
        SetRecordSecretKey.Response response = (SetRecordSecretKey.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(true);
        return info;
    }

    /**
     * Relates the device to the account with the secret value (SV) read from its QR code; the
     * cloud answers 16005 for a device already related to the account.
     */
    @Override
    public boolean submitDeviceSv(String deviceId, String sv, int timeout) throws BusinessException {
        RelateDevice request = new RelateDevice();
        request.data.deviceId = deviceId;
        request.data.sv = sv;
        // Only the presence of a reply is checked; the response object is neither cast nor read.
        if (ApiClient.getInstance().send(request, timeout) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the siren state with SirenGet and builds a SoundCameraStatusInfo. The count-down time
     * arrives as a string and goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException rather than BusinessException. The white light and search light flags
     * are true only for the exact string "on": "off", null or "ON" all give false.
     */
    @Override
    public SoundCameraStatusInfo queryCameraStatus(String deviceId, String currentTime, int timeout) throws BusinessException {
        SirenGet request = new SirenGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = currentTime;
        SirenGet.Response response = (SirenGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setDeviceId(deviceId);
        info.setCountDownTime(Integer.parseInt(response.data.time));
        // The reply's local time string is converted to a timestamp by
        // TimeUtils.changeTimeStrToStamp before it is stored.
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        info.setWhiteLightOn("on".equals(response.data.whiteLight));
        info.setSearchLightOn("on".equals(response.data.searchLight));
        return info;
    }

    /**
     * Reads the device's other ring type through OtherRingTypeList and returns the reply's
     * data.type. Only the response itself is checked for null, not its data body.
     * enableDeviceChannel writes the same setting with OtherRingTypeNotify.
     */
    @Override
    public int getMessageCount(String deviceId, int timeout) throws BusinessException {
        OtherRingTypeList request = new OtherRingTypeList();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        OtherRingTypeList.Response response = (OtherRingTypeList.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return response.data.type;
    }

    /**
     * Reads the alarm parameters of one channel with GetDeviceAlarmParam. Column, region, row,
     * sensitive, threshold and stall are copied unchanged into a new MotionRegionInfo.
     */
    @Override
    public MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        GetDeviceAlarmParam request = new GetDeviceAlarmParam();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetDeviceAlarmParam.Response response = (GetDeviceAlarmParam.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        MotionRegionInfo info = new MotionRegionInfo();
        info.setColumn(response.data.column);
        info.setRegion(response.data.region);
        info.setRow(response.data.row);
        info.setSensitive(response.data.sensitive);
        info.setThreshold(response.data.threshold);
        info.setStall(response.data.stall);

        return info;
    }

    /**
     * Sends Logout for the given push client id. Unlike most methods here, a missing reply returns
     * false instead of throwing.
     */
    @Override
    public boolean checkAccountRemote(String clientPushId, int timeout) throws BusinessException {
        Logout request = new Logout();
        request.data.clientPushId = clientPushId;
        Logout.Response response = (Logout.Response) ApiClient.getInstance().send(request, timeout);
        return response != null;
    }

    /**
     * Lists the Wi-Fi networks around the device with WifiAround. The whole response, not only its
     * data body, goes to the converter, after the data body has been checked for null.
     */
    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException {
        WifiAround request = new WifiAround();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        WifiAround.Response response = (WifiAround.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response);
    }

    /**
     * Reads the upgrade percent and status of the device with UpgradeProcessDevice.
     * getUpgradeStatusByUser does the same with RemoteDeviceUpgradeProgressGet and an extra sn.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        UpgradeProcessDevice request = new UpgradeProcessDevice();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        UpgradeProcessDevice.Response response = (UpgradeProcessDevice.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo statusInfo = new UpgradeStatusInfo();
        statusInfo.setPercent(response.data.percent);
        statusInfo.setStatus(response.data.status);

        return statusInfo;
    }

    /**
     * Reads the device's time zone and daylight-saving settings with TimeZoneQueryByDay.
     * setSummerTime and setSummerTimeExt write them back.
     */
    @Override
    public SummerTimeInfo getSummerTimeInfo(String deviceId, int timeout) throws BusinessException {
        TimeZoneQueryByDay request = new TimeZoneQueryByDay();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Pages through the user's devices with DeviceOpenList. index is sent as the bindId string and
     * limit as a string, so index 40 with limit 20 send "40" and "20". type and needApInfo go out
     * unchanged.
     */
    @Override
    public List<DHDeviceLite> getDeviceLiteList(ArrayList<Boolean> reqResult, long index, int limit, String type, String needApInfo, int timeout) throws BusinessException {
        DeviceOpenList request = new DeviceOpenList();
        request.data.token = getUserToken();
        request.data.bindId = String.valueOf(index);
        request.data.limit = String.valueOf(limit);
        request.data.type = type;
        request.data.needApInfo = needApInfo;
        DeviceOpenList.Response response = (DeviceOpenList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // reqResult acts as an output flag. true is appended only when the return code is "0";
        // otherwise nothing is added, even though the converted list is still returned. A caller
        // can therefore tell a confirmed page from an unconfirmed one by checking the list.
        if("0".equals(response.getApiRetCode())){
            LogHelper.d("blue", "DCloud deviceBasicListPageGet reqResult set true", null);
            reqResult.add(true);
        }
        return ResponseConverter.convert(response.data);
    }

    /**
     * Sends SirenStart for the whole device with the client's local time. Here the count-down time
     * is read as a number, unlike queryCameraStatus, which parses it from a string. The device id
     * is not copied into the returned info.
     */
    @Override
    public SoundCameraStatusInfo querySoundCameraStatus(String deviceId, String currentTime, int timeout) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = currentTime;
        SirenStart.Response response = (SirenStart.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.time);
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));

        return info;
    }

    /**
     * Sends SirenStart for the listed channels. The reply must contain at least one channel entry,
     * and the count-down time is taken from its first entry only. For example, channels [1, 2] are
     * sent as ["1", "2"], and a reply with entries for both still yields the first entry's time.
     */
    @Override
    public SoundCameraStatusInfo querySoundCameraStatusForChannels(String deviceId, String currentTime, List<Integer> channels, int timeout) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toStringList(channels);
        request.data.clientLocalTime = currentTime;
        SirenStart.Response response = (SirenStart.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }

        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.channels.get(0).time);
        info.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));

        return info;
    }

    /**
     * Sends SirenStop for the listed channels, converted to strings by toStringList. disableSiren
     * sends the same request without a channel list and also requires return code "0".
     */
    @Override
    public boolean enableSirenChannels(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toStringList(channels);
        SirenStop.Response response = (SirenStop.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Turns channel numbers into their decimal strings, keeping their order: [3, 7] becomes ["3",
     * "7"]. A null or empty input gives an empty list, never null, so request bodies never get a
     * null channel list from here. A null element inside the list becomes "null".
     */
    private List<String> toStringList(List<Integer> channels) {
        List<String> list = new ArrayList<>();
        if (channels != null && channels.size() > 0) {
            for (Integer i : channels) {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * Sends LightTimeSet with the index as a string, so index 2 becomes "2". queryRecordMap reads
     * this setting back with LightTimeGet.
     */
    @Override
    public boolean selectRecord(String deviceId, int index, int timeout) throws BusinessException {
        LightTimeSet request = new LightTimeSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.index = String.valueOf(index);
        LightTimeSet.Response response = (LightTimeSet.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the doorbell music volume with GetDoorbellMusicVolume and returns the reply's percent.
     * checkDeviceOnline writes it with SetDoorbellMusicVolume.
     */
    @Override
    public int getDeviceStatus(String deviceId, int timeout) throws BusinessException {
        GetDoorbellMusicVolume request = new GetDoorbellMusicVolume();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        GetDoorbellMusicVolume.Response response = (GetDoorbellMusicVolume.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return response.data.percent;
    }

    /**
     * Sends UnBindDevice with only the token and device id, and returns true once any reply
     * arrives.
     */
    @Override
    public boolean unbindDevice(String deviceId, String channelId, int timeout) throws BusinessException {
        UnBindDevice request = new UnBindDevice();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        UnBindDevice.Response response = (UnBindDevice.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks QueryCloudRecordBitmap which days of the month have cloud records; channelName is sent
     * as channelId, and no type field is set. ResponseMapper turns the reply's bitmap into a
     * boolean array.
     */
    @Override
    public boolean[] queryEventRecordMarks(String deviceId, String channelName, int year, int month, RecordInfo.RecordEventType deviceRecord, int timeout) throws BusinessException {
        QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelName;
        request.data.year = year;
        request.data.month = month;
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response.data.bitmap);
    }

    /**
     * Same bitmap query as queryEventRecordMarks, but for records stored on the device, with a
     * type filter. A null eventType is sent as an empty string; otherwise its description string
     * is sent.
     */
    @Override
    public boolean[] queryDeviceRecordMarks(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        QueryLocalRecordBitmap request = new QueryLocalRecordBitmap();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        request.data.type = eventType == null ? "" : eventType.getDescription();
        QueryLocalRecordBitmap.Response response = (QueryLocalRecordBitmap.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response.data.bitmap);
    }

    /**
     * Reads upgrade progress with RemoteDeviceUpgradeProgressGet, which also carries sn. The
     * result is shaped like getUpgradeStatus's.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatusByUser(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteDeviceUpgradeProgressGet request = new RemoteDeviceUpgradeProgressGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.sn = sn;
        RemoteDeviceUpgradeProgressGet.Response response = (RemoteDeviceUpgradeProgressGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo upgradeProgressInfo = new UpgradeStatusInfo();
        upgradeProgressInfo.setPercent(response.data.percent);
        upgradeProgressInfo.setStatus(response.data.status);
        return upgradeProgressInfo;
    }

    /**
     * Lists the chimes linked to a door with BellsLinkageList. checkDeviceList and
     * removeDeviceList add and remove such links.
     */
    @Override
    public List<RelateChimeInfo> getRelatedChimes(String doorId, int timeout) throws BusinessException {
        BellsLinkageList request = new BellsLinkageList();
        request.data.token = getUserToken();
        request.data.doorId = doorId;
        BellsLinkageList.Response response = (BellsLinkageList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * The reverse lookup of getRelatedChimes: DoorsLinkageList lists the doors linked to one bell.
     */
    @Override
    public List<DoorInfo> getDoorList(String bellId, int timeout) throws BusinessException {
        DoorsLinkageList request = new DoorsLinkageList();
        request.data.token = getUserToken();
        request.data.bellId = bellId;
        DoorsLinkageList.Response response = (DoorsLinkageList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * deviceIds is a single string handed to DeviceVersionList as is. The converter maps the
     * version list into one UpgradeInfo.
     */
    @Override
    public UpgradeInfo getUpgradeInfo(String deviceIds, int timeout) throws BusinessException {
        DeviceVersionList request = new DeviceVersionList();
        request.data.token = getUserToken();
        request.data.deviceIds = deviceIds;

        DeviceVersionList.Response response = (DeviceVersionList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Sends SetDoorbellMusicVolume with the given percent. Any return code other than "0" throws,
     * so true means the server accepted the volume.
     */
    @Override
    public boolean checkDeviceOnline(String deviceId, int percent, int timeout) throws BusinessException {
        SetDoorbellMusicVolume request = new SetDoorbellMusicVolume();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.percent = percent;
        SetDoorbellMusicVolume.Response response = (SetDoorbellMusicVolume.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Changes the record secret key from oldSecretKey to secretKey. Unlike the other
     * SetRecordSecretKey caller, a failure here carries the server's own error code to the caller
     * where it can.
     */
    @Override
    public boolean setDeviceEncryptionPassword(String deviceId, String oldSecretKey, String secretKey, int timeout) throws BusinessException {
        SetRecordSecretKey request = new SetRecordSecretKey();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.secretKey = secretKey;
        request.data.oldSecretKey = oldSecretKey;
        SetRecordSecretKey.Response response = (SetRecordSecretKey.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            // When there is no body to parse, code 9 is thrown. Otherwise the raw body is parsed
            // as OpenApiResponse, and its result code becomes the BusinessException code. Code 9
            // is used only when that parse yields no result.
            if (response == null || response.getBody() == null) {
                throw new BusinessException(9);
            }
            OpenApiResponse errorResponse = JsonUtil.parseJSON(response.getBody(), OpenApiResponse.class);
            if (errorResponse == null || errorResponse.getResult() == null) {
                throw new BusinessException(9);
            } else {
                throw new BusinessException(errorResponse.getResult().getCode());
            }
        }
        return true;
    }

    /**
     * Sends the time zone by day. The daylight-saving start and end are sent only when both are
     * non-empty. For example, start "03-01" with an empty end sends neither, leaving both fields
     * unset in the request.
     */
    @Override
    public boolean setSummerTime(String deviceId, String areaIndex, String timeZone, String start, String end, int timeout) throws BusinessException {
        TimeZoneConfigByDay request = new TimeZoneConfigByDay();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.areaIndex = areaIndex;
        request.data.timeZone = timeZone;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            request.data.beginSunTime = start;
            request.data.endSunTime = end;
        }

        TimeZoneConfigByDay.Response response = (TimeZoneConfigByDay.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Renames either the device or one of its channels, depending on channelId. Return code "0" is
     * required.
     */
    @Override
    public boolean modifyDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        ModifyDeviceName request = new ModifyDeviceName();
        request.data.token = getUserToken();
        // An empty or null channelId leaves the field unset, so the name applies to the device
        // itself.
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.name = name;
        request.data.deviceId = deviceId;
        ModifyDeviceName.Response response = (ModifyDeviceName.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends SetDeviceCameraStatus with flag as the enableType and on as the enable value. Return
     * code "0" is required. queryLinkDevAlarm reads the same flag back.
     */
    @Override
    public boolean setLightMode(String deviceId, String channelId, String flag, boolean on, int timeout) throws BusinessException {
        SetDeviceCameraStatus request = new SetDeviceCameraStatus();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enableType = flag;
        request.data.enable = on;
        SetDeviceCameraStatus.Response response = (SetDeviceCameraStatus.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the light work mode list with LightWorkModeList. deleteRecord writes the chosen index
     * with LightWorkModeSet.
     */
    @Override
    public ResponseMapInfo queryResponseMap(String deviceId, int timeout) throws BusinessException{
        LightWorkModeList request = new LightWorkModeList();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        LightWorkModeList.Response response = (LightWorkModeList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Reads the light time settings with LightTimeGet. selectRecord writes the chosen index with
     * LightTimeSet.
     */
    @Override
    public ResponseMapInfo queryRecordMap(String deviceId, int timeout) throws BusinessException {
        LightTimeGet request = new LightTimeGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        LightTimeGet.Response response = (LightTimeGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Lists ring tones for a relate type and, optionally, one channel, then maps the data body to
     * a RingstoneConfig. The anonymous TypeToken subclass is how Gson keeps the target type at run
     * time for ResponseMapper.
     */
    @Override
    public RingstoneConfig queryRingtone(String deviceId, String channelId, String type, int timeout) throws BusinessException {
        ListDoorbellMusic request = new ListDoorbellMusic();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.relateType = type;
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        ListDoorbellMusic.Response response = (ListDoorbellMusic.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return (RingstoneConfig) ResponseMapper.convert(response.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * Sends SirenStop for the device without filling the channel list. A return code of "0" is
     * required, unlike enableSirenChannels.
     */
    @Override
    public boolean disableSiren(String deviceId, int timeout) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        SirenStop.Response response = (SirenStop.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetDoorbellMusic with the ring index and relate type. Return code "0" is required.
     */
    @Override
    public boolean setDeviceRingIndex(String deviceId, String channelId, int index, String relateType, int timeout) throws BusinessException {
        SetDoorbellMusic request = new SetDoorbellMusic();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.index = index;
        request.data.relateType = relateType;
        SetDoorbellMusic.Response response = (SetDoorbellMusic.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the same SetDoorbellMusic request as setDeviceRingIndex, with relateType fixed to
     * "device".
     */
    @Override
    public boolean setKeepTime(String deviceId, int index, int timeout) throws BusinessException {
        SetDoorbellMusic request = new SetDoorbellMusic();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.index = index;
        request.data.relateType = "device";
        SetDoorbellMusic.Response response = (SetDoorbellMusic.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks the device with DeviceOnline and builds a DeviceAddInfo from the reply. onLine "0"
     * maps to "offline" and "1" to "online"; any other value leaves the status unset. The device
     * ability string and each channel's id and ability are copied.
     */
    @Override
    public DeviceAddInfo getUserDeviceInfoToBind(String deviceId, int timeout) throws BusinessException {
        DeviceOnline request = new DeviceOnline();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        DeviceOnline.Response response = (DeviceOnline.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        DeviceAddInfo info = new DeviceAddInfo();
        if ("0".equals(response.data.onLine)){
            info.setStatus("offline");
        } else if("1".equals(response.data.onLine)){
            info.setStatus("online");
        }
        info.setAbility(response.data.ability);
        // Each channel id string goes through Integer.parseInt, so "2" becomes 2 and a non-numeric
        // id throws NumberFormatException. The loop also needs the reply's channel list to be
        // non-null.
        for (DeviceOnline.ResponseData.ChannelsElement channel : response.data.channels) {
            DeviceAddInfo.ChannelInfo channelInfo = new DeviceAddInfo.ChannelInfo();
            channelInfo.channelId = Integer.parseInt(channel.channelId);
            channelInfo.ability = channel.ability;
            info.channels.add(channelInfo);
        }
        return info;
    }

    /**
     * Sends ControlMovePTZ with the device, the channel, an operation string and a duration of
     * "500". Return code "0" is required.
     */
    @Override
    public boolean ptzControl(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, String operation, int timeout) throws BusinessException {
        ControlMovePTZ request = new ControlMovePTZ();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        // String concatenation turns a null channelId into the text "null" instead of leaving the
        // field null.
        request.data.channelId = "" + channelId;
        request.data.duration = String.valueOf(500);
        request.data.operation = operation;
        ControlMovePTZ.Response response = (ControlMovePTZ.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Lists records stored on the device for one page. The event type comes from params, defaults
     * to "all", and may then be replaced by a type-based value.
     */
    @Override
    public List<RecordInfo> queryRecordList(RecReqParams params, int timeout) throws BusinessException {
        LogUtil.d(TAG, "getDeviceRecords is enter" + params.getStart() + "-" + (params.getStart() + params.getLimit() - 1));
        String recordEventType = params.getRecordEventType();
        // An empty or null event type is sent as "all" unless the type check below replaces it.
        if (TextUtils.isEmpty(recordEventType)) {
            recordEventType = "all";
        }
        // the requested record type overrides the event type
        if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())) {
            recordEventType = "videomotion";
        } else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceManual.getDescription())) {
            recordEventType = "normal";
        } else if (TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())) {
            recordEventType = "human";
        }
        QueryLocalRecords request = new QueryLocalRecords();
        request.data.token = getUserToken();
        request.data.deviceId = params.getDeviceSn();
        request.data.channelId = "" + params.getChannelNum();
        request.data.type = recordEventType;
        request.data.beginTime = TimeUtils.long2String(params.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        request.data.endTime = TimeUtils.long2String(params.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        // The range is inclusive on both ends: start 1 with limit 20 gives "1-20", and start 21
        // with limit 20 gives "21-40". The same range is written to the log above.
        request.data.queryRange = params.getStart() + "-" + (params.getStart() + params.getLimit() - 1);
        QueryLocalRecords.Response response = (QueryLocalRecords.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // params also goes to the converter, so the records can be tagged with the request's
        // device, channel and type.
        return ResponseConverter.convert(response.data.records, params);
    }

    @Override
    public boolean queryRecordsByTimeRange(String deviceId, long startTime, long endTime, String channelId, String eventType, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Asks the device to join or leave a Wi-Fi network. linkEnable is true only when linkType
     * equals "connect" ignoring case. For example, "Connect" gives true, while "disconnect", an
     * empty string or null give false. Return code "0" is required.
     */
    @Override
    public boolean controlDeviceWifi(String deviceId, String ssid, String bssid, String linkType, String password, int timeout) throws BusinessException {
        ControlDeviceWifi request = new ControlDeviceWifi();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.ssid = ssid;
        request.data.bssid = bssid;
        request.data.linkEnable = StringUtils.notNullNorEmpty(linkType) && linkType.equalsIgnoreCase("connect");
        request.data.password = password;
        ControlDeviceWifi.Response response = (ControlDeviceWifi.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Removes an email or phone from the account. The account type, the account and the
     * verification code come from info.
     */
    @Override
    public boolean unbindAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ExportAccountInfo with the account type, the account and the verification code, and
     * returns true once any reply arrives.
     */
    @Override
    public boolean deleteAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Binds an email or phone to the account with a verification code. The fields are the same as
     * unbindAccountRemote's.
     */
    @Override
    public boolean bindAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        BindEmailOrPhone request = new BindEmailOrPhone();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Registers the client's push settings with SetClientPushConfig. setDeviceConfigList updates
     * them later and adds status and receive times.
     */
    @Override
    public boolean registerPushToken(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        SetClientPushConfig request = new SetClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.timezoneOffset = timezoneOffset;
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends UpdateClientPushConfig with every push setting, including the on/off status and the
     * receiveTime list. getPushConfig reads the same fields back.
     */
    @Override
    public boolean setDeviceConfigList(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int timeout) throws BusinessException {
        UpdateClientPushConfig request = new UpdateClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.status = status;
        request.data.timezoneOffset = timezoneOffset;
        request.data.receiveTime = receiveTime;
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Changes the device's login password for username from oldPwd to newPwd. Return code "0" is
     * required.
     */
    @Override
    public boolean modifyDevicePassword(String deviceId, String username, String oldPwd, String newPwd, int timeout) throws BusinessException {
        ModifyDevicePwd request = new ModifyDevicePwd();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.newPwd = newPwd;
        request.data.oldPwd = oldPwd;
        ModifyDevicePwd.Response response = (ModifyDevicePwd.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Queries which abilities are enabled, at device level for deviceTypes and per channel for
     * channelTypes. Either may be null or empty, in which case the request simply has no elements
     * for it. The request also goes to the converter, so the reply can be matched with what was
     * asked.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException {
        DeviceAbilityEnableQuery request = new DeviceAbilityEnableQuery();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        if (deviceTypes != null && !deviceTypes.isEmpty()) {
            for (String name : deviceTypes) {
                DeviceAbilityEnableQuery.RequestData.DeviceElement element = new DeviceAbilityEnableQuery.RequestData.DeviceElement();
                element.type = name;
                request.data.device.add(element);
            }
        }

        if (channelTypes != null && !channelTypes.keySet().isEmpty()) {
            for (String channelId : channelTypes.keySet()) {
                DeviceAbilityEnableQuery.RequestData.ChannelsElement element = new DeviceAbilityEnableQuery.RequestData.ChannelsElement();
                List<String> typeList = channelTypes.get(channelId);

                // Channel keys must be decimal integers: "3" becomes 3, and a key such as "a"
                // throws NumberFormatException before anything is sent.
                element.channelId = Integer.valueOf(channelId);
                element.type = typeList;
                request.data.channels.add(element);
            }
        }
        DeviceAbilityEnableQuery.Response response = (DeviceAbilityEnableQuery.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(request, response);
    }

    /**
     * Writes ability switches in one of three shapes chosen by channelId. An empty channelId sends
     * the device-level map. "-1" sends every channel in the info's channel array. Any other value
     * sends only the channel whose key matches it. A null statusInfo returns false without sending
     * anything.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo statusInfo, int timeout) throws BusinessException {
        if (statusInfo == null) {
            return false;
        }
        DeviceAbilityEnableConfig request = new DeviceAbilityEnableConfig();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        if (TextUtils.isEmpty(channelId)) {  //设备能力
            List<DeviceAbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> deviceMap = statusInfo.getDeviceMap();
            if (deviceMap != null) {
                for (String key : deviceMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.DeviceElement element = new DeviceAbilityEnableConfig.RequestData.DeviceElement();
                    element.type = key;
                    element.enable = deviceMap.get(key);
                    deviceElements.add(element);
                }
            }
            request.data.device = deviceElements;
        } else if ("-1".equals(channelId)) {
            List<DeviceAbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            SparseArray<HashMap<String, String>> channelArray = statusInfo.getChannelArray();

            for (int i = 0; i < channelArray.size(); i++) {
                DeviceAbilityEnableConfig.RequestData.ChannelsElement channelsElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement();
                List<DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details = new ArrayList<>();
                HashMap<String, String> detailMap = channelArray.valueAt(i);

                for (String key : detailMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = detailMap.get(key);
                    details.add(detailElement);
                }

                channelsElement.channelId = channelArray.keyAt(i);
                channelsElement.detail = details;
                channelsElements.add(channelsElement);
            }
            request.data.channels = channelsElements;
        } else {
            // For one channel, only the array entry whose key string equals channelId is copied.
            // For example, "2" with keys {1, 2} gives a single element with channelId 2.
            List<DeviceAbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            DeviceAbilityEnableConfig.RequestData.ChannelsElement channelsElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement();

            SparseArray<HashMap<String, String>> channelArray = statusInfo.getChannelArray();
            for (int i = 0; i < channelArray.size(); i++) {
                if (!channelId.equals(String.valueOf(channelArray.keyAt(i)))) {
                    continue;
                }
                List<DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> details = new ArrayList<>();
                HashMap<String, String> detailMap = channelArray.valueAt(i);

                for (String key : detailMap.keySet()) {
                    DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = detailMap.get(key);
                    details.add(detailElement);
                }
                channelsElement.channelId = channelArray.keyAt(i);
                channelsElement.detail = details;
            }
            channelsElements.add(channelsElement);
            request.data.channels = channelsElements;
        }
        // All three shapes share this send, and return code "0" is required.
        DeviceAbilityEnableConfig.Response response = (DeviceAbilityEnableConfig.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetDeviceAlarmRegion with the region string for one channel, and returns true once any
     * reply arrives.
     */
    @Override
    public boolean updateDeviceSetting(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        SetDeviceAlarmRegion request = new SetDeviceAlarmRegion();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.region = region;
        SetDeviceAlarmRegion.Response response = (SetDeviceAlarmRegion.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Deletes the listed alarm messages of the accessory apId, as deleteMessagesByIds does a
     * channel's.
     */
    @Override
    public boolean deleteApMessagesByIds(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteDCloudDeviceAlarmMessage request = new DeleteDCloudDeviceAlarmMessage();
        request.data.alarmIds = alarmIds;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        DeleteDCloudDeviceAlarmMessage.Response response = (DeleteDCloudDeviceAlarmMessage.Response) ApiClient.getInstance().send(request, timeout);
        // This request family also requires a data body, unlike the other family's delete in
        // deleteMessagesByIds.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeviceRingtoneDelete for the ring at index. The relate type goes as the enum
     * constant's name, and channelId is sent only when non-empty. Return code "0" is required.
     */
    @Override
    public boolean addDeviceRelation(Device.RelateType relateType, String deviceId, String channelId, int index, int timeout) throws BusinessException {
        DeviceRingtoneDelete request = new DeviceRingtoneDelete();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.index = index;
        request.data.relateType = relateType.name();
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        DeviceRingtoneDelete.Response response = (DeviceRingtoneDelete.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends DoorbellsTestRing to the listed bells with the ring index as a string. Return code "0"
     * is required.
     */
    @Override
    public boolean updateRingTargets(int index, List<String> bellIds, int timeout) throws BusinessException {
        DoorbellsTestRing request = new DoorbellsTestRing();
        request.data.token = getUserToken();
        request.data.index = String.valueOf(index);
        request.data.bellIds = bellIds;
        DoorbellsTestRing.Response response = (DoorbellsTestRing.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes a channel's alarm messages between two dates. RequestSender.useOpenApi, given the
     * time that TimeUtils.getResponseTime takes from startDate, chooses between the token-carrying
     * request and the ApiClient request.
     */
    @Override
    public boolean deleteMessagesByTime(String deviceId, String channelId, String startDate, String endDate, int timeout) throws BusinessException {
        if (RequestSender.useOpenApi(TimeUtils.getResponseTime(startDate))) {
            DeleteDeviceAlarmMessageByTime request = new DeleteDeviceAlarmMessageByTime();
            request.data.token = getUserToken();
            request.data.beginTime = startDate;
            request.data.endTime = endDate;
            request.data.channelId = channelId;
            request.data.deviceId = deviceId;
            DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) RequestSender.send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
        } else {
            DeleteDCloudDeviceAlarmMessageByTime request = new DeleteDCloudDeviceAlarmMessageByTime();
            request.data.beginTime = startDate;
            request.data.endTime = endDate;
            request.data.channelId = channelId;
            request.data.deviceId = deviceId;
            // The ApiClient branch also requires a data body; the other branch checks only for a
            // reply.
            DeleteDCloudDeviceAlarmMessageByTime.Response response = (DeleteDCloudDeviceAlarmMessageByTime.Response) ApiClient.getInstance().send(request, timeout);
            if (response == null || response.data == null) {
                throw new BusinessException(9);
            }
        }

        return true;
    }

    /**
     * Deletes a channel's alarm messages by id, choosing the request family as
     * deleteMessagesByTime does. An empty requestDate passes -1L to useOpenApi instead of a parsed
     * time.
     */
    @Override
    public boolean deleteMessagesByIds(String deviceId, String channelId, List<Long> alarmIds, int timeout, String requestDate) throws BusinessException {
        if (RequestSender.useOpenApi(TextUtils.isEmpty(requestDate) ? -1L : TimeUtils.getResponseTime(requestDate))) {
            DeleteDeviceAlarmMessage request = new DeleteDeviceAlarmMessage();
            request.data.token = getUserToken();
            request.data.alarmId = alarmIds;
            request.data.channelId = channelId;
            request.data.deviceId = deviceId;
            DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) RequestSender.send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }

            return true;
        } else {
            DeleteDCloudDeviceAlarmMessage request = new DeleteDCloudDeviceAlarmMessage();
            request.data.alarmIds = alarmIds;
            request.data.channelId = channelId;
            request.data.deviceId = deviceId;
            DeleteDCloudDeviceAlarmMessage.Response response = (DeleteDCloudDeviceAlarmMessage.Response) ApiClient.getInstance().send(request, timeout);
            if (response == null || response.data == null) {
                throw new BusinessException(9);
            }

            return true;
        }
    }

    /**
     * Maps a level from 1 to 5 to a pair of sensitive and threshold values before sending them.
     * For example, level 3 sends 60 and 8, and level 5 sends 80 and 1. Any other level leaves both
     * at 0 and still sends the request.
     */
    @Override
    public boolean saveSensitivity(String deviceId, String channelId, int status, int timeout) throws BusinessException {
        int sensitive = 0;
        int threshold = 0;
        switch (status) {
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 2:
                sensitive = 40;
                threshold = 8;
                break;
            case 1:
                sensitive = 40;
                threshold = 20;
                break;
        }

        SetDeviceAlarmSensitivity request = new SetDeviceAlarmSensitivity();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.sensitive = sensitive;
        request.data.threshold = threshold;
        SetDeviceAlarmSensitivity.Response response = (SetDeviceAlarmSensitivity.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends LightWorkModeSet with the index as a string, so 1 becomes "1", and returns true once
     * any reply arrives.
     */
    @Override
    public boolean deleteRecord(String deviceId, int index, int timeout) throws BusinessException {
        LightWorkModeSet request = new LightWorkModeSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.index = String.valueOf(index);
        LightWorkModeSet.Response response = (LightWorkModeSet.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Changes the account password through ApiClient, so it applies to the account whose auth is
     * currently set.
     */
    @Override
    public boolean changePasswordRemote(String oldPassword, String newPassword, int timeout) throws BusinessException {
        ModifyPassword request = new ModifyPassword();
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        ModifyPassword.Response response = (ModifyPassword.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the enable state of flag on one channel with GetDeviceCameraStatus. An empty status
     * counts as a failed reply. Only the exact string "on" gives true.
     */
    @Override
    public boolean queryLinkDevAlarm(String deviceId, String channelId, String flag, int timeout) throws BusinessException {
        GetDeviceCameraStatus request = new GetDeviceCameraStatus();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enableType = flag;
        GetDeviceCameraStatus.Response response = (GetDeviceCameraStatus.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null || TextUtils.isEmpty(response.data.status)) {
            throw new BusinessException(9);
        }
        return "on".equals(response.data.status);
    }

    /**
     * Unlike setSummerTime, this sends the begin and end times every time, even when they are
     * empty or null, and uses TimeZoneConfigByWeek.
     */
    @Override
    public boolean setSummerTimeExt(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException {
        TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.areaIndex = areaIndex;
        request.data.timeZone = timeZone;
        request.data.beginSunTime = beginSunTime;
        request.data.endSunTime = endSunTime;

        TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Removes the listed bells from the door's linkage. Return code "0" is required.
     * checkDeviceList adds them.
     */
    @Override
    public boolean removeDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        DoorbellLinkageDelete request = new DoorbellLinkageDelete();
        request.data.token = getUserToken();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        DoorbellLinkageDelete.Response response = (DoorbellLinkageDelete.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Switches alarm push for one channel with AlarmPushSwitchSet. isDeviceShared reads the same
     * switch back.
     */
    @Override
    public boolean setDeviceEnabled(String deviceId, String channelId, boolean enabled, int timeout) throws BusinessException {
        AlarmPushSwitchSet request = new AlarmPushSwitchSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enable = enabled;
        AlarmPushSwitchSet.Response response = (AlarmPushSwitchSet.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ResetRecordSecretKey with only the new key, with no old key field. Return code "0" is
     * required.
     */
    @Override
    public boolean setEncryptKey(String deviceId, String secretKey, int timeout) throws BusinessException {
        ResetRecordSecretKey request = new ResetRecordSecretKey();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.secretKey = secretKey;
        ResetRecordSecretKey.Response response = (ResetRecordSecretKey.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends Register with the account type, the account, the verification code, the password and
     * the country, and returns true once any reply arrives.
     */
    @Override
    public boolean verifyCodeRemote(UniAccountUniversalInfo info, String country, int timeout) throws BusinessException {
        Register request = new Register();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.password = info.getPassword();
        request.data.country = country;
        Register.Response response = (Register.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends UpgradeDevice with only the token and device id. Return code "0" is required.
     */
    @Override
    public boolean executeUpgrade(String deviceId, String status, int timeout) throws BusinessException {
        UpgradeDevice request = new UpgradeDevice();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        UpgradeDevice.Response response = (UpgradeDevice.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the alarm gear level as a string, so level 2 becomes "2", for one channel of the
     * device.
     */
    @Override
    public boolean saveSensitivityAdvanced(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        DeviceAlarmGearSet request = new DeviceAlarmGearSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.gear = String.valueOf(level);
        DeviceAlarmGearSet.Response response = (DeviceAlarmGearSet.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Encrypts the device user name and password with deviceCode as the key, as the people-count
     * methods do with sn. If encoding fails, the trace is printed and the request is sent without
     * these two fields having been set here. A data body is required.
     */
    @Override
    public boolean subscribeDeviceErrorCheck(String deviceCode, String devUser, String devPassword, int timeout) throws BusinessException {
        SubscribeDeviceErrorCheck request = new SubscribeDeviceErrorCheck();
        request.data.deviceCode = deviceCode;
        try {
            request.data.devName = RequestSender.encrypt(devUser, deviceCode);
            request.data.devPassword = RequestSender.encrypt(devPassword, deviceCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SubscribeDeviceErrorCheck.Response response = (SubscribeDeviceErrorCheck.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends UnbindThirdAccount with the account type's value and the auth code, and returns true
     * once any reply arrives.
     */
    @Override
    public boolean bindThirdAccountRemote(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException {
        UnbindThirdAccount request = new UnbindThirdAccount();
        request.data.type = type.type;
        request.data.authCode = authCode;
        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Adds the listed bells to the door's linkage. Return code "0" is required. getRelatedChimes
     * lists the result.
     */
    @Override
    public boolean checkDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        DoorbellLinkageAdd request = new DoorbellLinkageAdd();
        request.data.token = getUserToken();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        DoorbellLinkageAdd.Response response = (DoorbellLinkageAdd.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Removes the relation of the device sn from the account (the related device list's delete).
     */
    @Override
    public void sendDeviceCommand(String sn, int timeout) throws BusinessException {
        DeleteRelateDevice request = new DeleteRelateDevice();
        request.data.deviceId = sn;
        // Only the presence of a reply is checked.
        if (ApiClient.getInstance().send(request, timeout) == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads the sharing state of the device through ApiClient. The data body goes to the converter
     * without a null check.
     */
    @Override
    public DeviceShareInfo getDeviceShare(String deviceCode, String s, int timeout) throws BusinessException {
        GetDeviceSharedInfo request = new GetDeviceSharedInfo();
        request.data.deviceCode = deviceCode;
        GetDeviceSharedInfo.Response response = (GetDeviceSharedInfo.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response.data);
    }

    /**
     * Deletes the alarm messages of the accessory apId between the two times, as
     * deleteMessagesByTime does a channel's.
     */
    @Override
    public boolean deleteApMessagesByTime(String deviceId, String apId, String startDate, String endDate, int timeout) throws BusinessException {
        DeleteDCloudDeviceAlarmMessageByTime request = new DeleteDCloudDeviceAlarmMessageByTime();
        request.data.beginTime = startDate;
        request.data.endTime = endDate;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        DeleteDCloudDeviceAlarmMessageByTime.Response response = (DeleteDCloudDeviceAlarmMessageByTime.Response) ApiClient.getInstance().send(request, timeout);
        // A data body is required, as in the other ApiClient deletes.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Shares the device with the account of the first ShareInfo; later entries are not read.
     * Operate types "1", "2" and "3" also carry the end time and functions. Anything else is sent
     * as "0" with empty functions and no end time. The method returns the user id from the reply.
     */
    @Override
    public String shareDevice(String deviceCode, String account, List<ShareInfo> info, int timeout) throws BusinessException {
        SetShareDevice request = new SetShareDevice();
        request.data.deviceCode = deviceCode;
        request.data.account = info.get(0).getAccount();
        // For example, operate type "2" copies the end time and functions, while "5", empty or
        // null fall back to "0".
        if (!TextUtils.isEmpty(info.get(0).getOperateType()) && ("1".equals(info.get(0).getOperateType()) || "2".equals(info.get(0).getOperateType()) || "3".equals(info.get(0).getOperateType()))) {
            request.data.operateType = info.get(0).getOperateType();
            request.data.endTime = info.get(0).getEndTime();
            request.data.functions = info.get(0).getFunctions();
        } else {
            request.data.operateType = "0";
            request.data.functions = "";
        }
        SetShareDevice.Response response = (SetShareDevice.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response.data.userId;
    }

    /**
     * Removes shares of the device, identified by user id. The operate type and cancel reason come
     * from the first ShareInfo only.
     */
    @Override
    public boolean deleteDeviceShare(String deviceCode, String account, List<ShareInfo> info, int timeout) throws BusinessException {
        DeleteShareDevice request = new DeleteShareDevice();
        request.data.deviceCode = deviceCode;
        request.data.accountType = "userId";
        // The accounts are joined with commas in list order: accounts "u1" and "u2" give "u1,u2".
        // With a null or empty list, no account is set.
        if (info != null && !info.isEmpty()) {
            String shareUserId = "";
            for (ShareInfo shareInfo : info) {
                if (TextUtils.isEmpty(shareUserId)) {
                    shareUserId = shareInfo.getAccount();
                } else {
                    shareUserId += "," + shareInfo.getAccount();
                }
            }
            request.data.account = shareUserId;
        }

        // An empty operate type is sent as "0", and a reason is added only when the first entry
        // has a non-empty one.
        request.data.operateType = TextUtils.isEmpty(info.get(0).getOperateType()) ? "0" : info.get(0).getOperateType();

        if (!TextUtils.isEmpty(info.get(0).getCancelReason())) {
            request.data.reason = info.get(0).getCancelReason();
        }
        DeleteShareDevice.Response response = (DeleteShareDevice.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 获取推送配置信息
     */
    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException {
        GetClientPushConfig request = new GetClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        // Copies the six push settings that setDeviceConfigList writes into a new
        // UniPushConfigInfo.
        UniPushConfigInfo info = new UniPushConfigInfo();
        info.setStatus(response.data.status);
        info.setLanguage(response.data.language);
        info.setTimeFormat(response.data.timeFormat);
        info.setSound(response.data.sound);
        info.setTimezoneOffset(response.data.timezoneOffset);
        info.setReceiveTime(response.data.receiveTime);
        return info;
    }

    /**
     * Fetches the latest alarm message of each listed device, with its channel and accessory ids.
     * useOpenApi is asked with -1L because there is no date to go by. Both branches build the same
     * device list shape, each for its own request type.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> paramsList, int timeout) throws BusinessException {
        if (RequestSender.useOpenApi(-1L)) {
            GetLatestAlarmMessage request = new GetLatestAlarmMessage();
            request.data.token = getUserToken();
            ArrayList<GetLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
            for (UniChannelLatestMessageParams params : paramsList) {
                GetLatestAlarmMessage.RequestData.DeviceListElement element = new GetLatestAlarmMessage.RequestData.DeviceListElement();
                element.deviceId = params.getDeviceId();
                element.channelIds = params.getChannelIds();
                element.apIds = params.getApIds();
                deviceList.add(element);
            }
            request.data.deviceList = deviceList;
            GetLatestAlarmMessage.Response response = (GetLatestAlarmMessage.Response) RequestSender.send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            // This branch hands only the data body to the converter and does not check it for
            // null.
            return ResponseConverter.convert(response.data);
        } else {
            GetDCloudDeviceLatestAlarmMessage request = new GetDCloudDeviceLatestAlarmMessage();
            ArrayList<GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
            for (UniChannelLatestMessageParams params : paramsList) {
                GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDCloudDeviceLatestAlarmMessage.RequestData.DeviceListElement();
                element.deviceId = params.getDeviceId();
                element.channelIds = params.getChannelIds();
                element.apIds = params.getApIds();
                deviceList.add(element);
            }
            request.data.deviceList = deviceList;
            GetDCloudDeviceLatestAlarmMessage.Response response = (GetDCloudDeviceLatestAlarmMessage.Response) ApiClient.getInstance().send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            // This branch hands the whole response to the converter.
            return ResponseConverter.convert(response);
        }
    }

    /**
     * get latest token info
     */
    @Override
    public UniLoginInfo fetchLoginInfo(int timeout) throws BusinessException {
        GetToken request = new GetToken();
        // Takes no parameters; the account is identified by the auth stored in ApiClient. A data
        // body is required before mapping.
        GetToken.Response response = (GetToken.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int timeout) throws BusinessException {
        // Sends the message types to query; ResponseMapper builds the returned map from the reply.
        GetUserLatestMessage request = new GetUserLatestMessage();
        request.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    /**
     * 获取账号取消状态信息
     */
    @Override
    public AccountCancellationInfo applyCancellationRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        Cancellation request = new Cancellation();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        // Requests cancellation of the account with the account type, the account and the
        // verification code. Only the bound-device and open-platform flags are copied, not the
        // shared-device flag that getCancellationRemote adds.
        Cancellation.Response response = (Cancellation.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        AccountCancellationInfo accountCancellationInfo = new AccountCancellationInfo();
        accountCancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        accountCancellationInfo.setOpenPlatformUser(response.data.bOpenUser);
        return accountCancellationInfo;
    }

    /**
     * 获取帐号状态信息
     */
    @Override
    public AccountCancellationInfo getCancellationRemote(int timeout) throws BusinessException {
        CheckCancellation request = new CheckCancellation();
        // Reads the account's cancellation state and copies three flags: bound devices, shared
        // devices and open-platform user.
        CheckCancellation.Response response = (CheckCancellation.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        AccountCancellationInfo accountCancellationInfo = new AccountCancellationInfo();
        accountCancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        accountCancellationInfo.setHasShareDev(response.data.bHaveShareDev);
        accountCancellationInfo.setOpenPlatformUser(response.data.bOpenUser);
        return accountCancellationInfo;
    }

    /**
     * 获取用户系统消息列表
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessageList(long msgId, int msgCount, int timeout) throws BusinessException {
        GetSystemMessageList request = new GetSystemMessageList();
        // Pages system messages by a message id and a count; the meaning of msgId is left to the
        // server.
        request.data.count = msgCount;
        request.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    /**
     * Checks a verification code and returns the server's access token. usage is sent as its enum
     * constant name. switchAccountRemote later sends the first info's valid code in its
     * accessToken field.
     */
    @Override
    public String registerAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CheckValidCode request = new CheckValidCode();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.usage = info.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return response.data.accessToken;
    }

    /**
     * authCode：api授权码
     * type：api授权类型
     */
    @Override
    public UniLoginInfo thirdPartyLoginRemote(UniAccountUniversalInfo.ThirdAccountType type, String authCode, int timeout) throws BusinessException {
        ThirdAccountAuth request = new ThirdAccountAuth();
        request.data.type = type.type;
        request.data.authCode = authCode;
        // Exchanges the third-party auth code for login info. A data body is required before
        // mapping.
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    /**
     * 获取设备信息
     */
    @Override
    public DeviceAddInfo queryDeviceAddInfoBySn(String deviceId, int timeout) throws BusinessException {
        BindDeviceInfo request = new BindDeviceInfo();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        // Only a reply is required; the data body goes to the converter unchecked.
        BindDeviceInfo.Response response = (BindDeviceInfo.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data);
    }

    /**
     * Reads the device's state before binding and returns one of three shapes, depending on the
     * return code.
     */
    @Override
    public DeviceAddInfo queryDeviceAddInfo(String deviceId, String s, String s1, String s2, String s3, int timeout) throws BusinessException {
        UnBindDeviceInfo request = new UnBindDeviceInfo();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        UnBindDeviceInfo.Response response = (UnBindDeviceInfo.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // DV1003: bound by the current user, DV1001: bound by another user
        if (!"DV1003".equals(response.getApiRetCode()) && !"DV1001".equals(response.getApiRetCode())) {
            // Any code other than DV1003 and DV1001, including "0", needs a data body, which is
            // converted in full.
            if (response.data == null) {
                throw new BusinessException(9);
            }
            return ResponseConverter.convert(response.data);
        }

        // bindByMe clears the account and model and keeps the device's state from the reply.
        // bindByOther fills the account from the reply's owner.
        DeviceAddInfo info = new DeviceAddInfo();
        if ("DV1003".equals(response.getApiRetCode())) {
            info.setBindStatus("bindByMe");
            info.setBindAcount("");
            info.setDeviceModel("");
            info.setStatus(response.data.status);
        } else if ("DV1001".equals(response.getApiRetCode())) {
            info.setBindStatus("bindByOther");
            info.setBindAcount(response.data.owner);
            info.setDeviceModel("");
        }
        return info;
    }

    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException {
        return null;
    }

    /**
     * 更换邮箱或手机号
     */
    @Override
    public boolean switchAccountRemote(UniAccountUniversalInfo info, UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
        request.data.oldType = info.getAccountType().type;
        request.data.oldAccount = info.getAccount();
        // The old account is proved with info's valid code, sent as accessToken, while the new
        // account carries its own verification code.
        request.data.accessToken = info.getValideCode();
        request.data.newType = accountInfo.getAccountType().type;
        request.data.newAccount = accountInfo.getAccount();
        request.data.newValidCode = accountInfo.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * 获取用户信息
     */
    @Override
    public UniUserInfo refreshUserInfoRemote(int timeout) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        // Reads the current account's profile. A data body is required before mapping.
        GetUserInfo.Response response = (GetUserInfo.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    /**
     * Logs in through ApiClient with the client's timezone offset. Both a reply and a data body
     * are required, each checked separately.
     */
    @Override
    public UniUserInfo loginByLocation(int timezoneOffset, double horizontal, double vertical, int timeout) throws BusinessException {
        Login request = new Login();
        request.data.timezoneOffset = timezoneOffset;
        Login.Response response = (Login.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        if (response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response);
    }

    /**
     * Sends AccountUpGrade with the account, the signature, the password and the country, and
     * returns the converted user info.
     */
    @Override
    public UniUserInfo login(String account, String signature, String password, String country, int timeout) throws BusinessException {
        AccountUpGrade request = new AccountUpGrade();
        request.data.account = account;
        request.data.signature = signature;
        request.data.password = password;
        request.data.country = country;
        AccountUpGrade.Response response = (AccountUpGrade.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response);
    }


    /**
     * 获取用户绑定设备
     */
    @Override
    public DeviceAndChannelEntityList getDeviceChannelList(List<DHDeviceLite> deviceLiteList, int timeout) throws BusinessException {
        // Requests the details of each listed device and its channel ids in one request. The user
        // token is passed again to the converter along with the data body.
        DeviceOpenDetailList request = new DeviceOpenDetailList();
        request.data.token = getUserToken();
        List<DeviceOpenDetailList.RequestData.DeviceListElement> deviceListElements = new ArrayList<>();
        for (DHDeviceLite deviceLite : deviceLiteList) {
            DeviceOpenDetailList.RequestData.DeviceListElement deviceList = new DeviceOpenDetailList.RequestData.DeviceListElement();
            deviceList.deviceId = deviceLite.getDeviceId();
            deviceList.channelList = deviceLite.getChannelIds();
            deviceListElements.add(deviceList);
        }

        request.data.deviceList = deviceListElements;
        DeviceOpenDetailList.Response response = (DeviceOpenDetailList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.convert(response.data, getUserToken());
    }

    @Override
    public boolean updateAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // Resets the password with the account type, the account, the verification code and the
        // new password.
        ForgetPassword request = new ForgetPassword();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.password = info.getPassword();
        ForgetPassword.Response response = (ForgetPassword.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }


    @Override
    public boolean verifyAccountRemote(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // Asks the server for a verification code for the account. usage is sent as its enum
        // constant name, as in registerAccountRemote.
        GetValidCode request = new GetValidCode();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.usage = info.getUsage().name();
        GetValidCode.Response response = (GetValidCode.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }


    /**
     * 获取用户系统消息详情信息
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetSystemMessageDetail request = new GetSystemMessageDetail();
        request.data.msgId = msgId;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        // Copies the message fields, converting the reply's time string to a timestamp with
        // TimeUtils.getResponseStamp.
        UniSystemMessageInfo info = new UniSystemMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setImgURL(response.data.imgUrl);
        info.setURL(response.data.url);
        info.setTime(TimeUtils.getResponseStamp(response.data.time));
        return info;
    }

    /**
     * Asks WifiCheckAddrGet for the address string and returns the reply's addr field.
     */
    @Override
    public String getConfig(int timeout) throws BusinessException {
        WifiCheckAddrGet request = new WifiCheckAddrGet();
        request.data.token = getUserToken();
        WifiCheckAddrGet.Response response = (WifiCheckAddrGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.addr;
    }

    /**
     * 更新用户头像
     */
    @Override
    public UniUserInfo.UserIcon fetchUserIcon(String pic, int timeout) throws BusinessException {
        UpdateUserIcon request = new UpdateUserIcon();
        request.data.pic = pic;
        // Sends the picture value and maps the reply to a UserIcon. A data body is required.
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    /**
     * Reads the device's current Wi-Fi connection. The whole response goes to the converter.
     */
    @Override
    public CurWifiInfo getCurWifiInfo(String deviceId, int timeout) throws BusinessException {
        CurrentDeviceWifi request = new CurrentDeviceWifi();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        CurrentDeviceWifi.Response response = (CurrentDeviceWifi.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response);
    }


    @Override
    public UpdatePlatformInfo fetchPlatformInfo(String platform, String version, int timeout) throws BusinessException {
        return null;
    }

    @Override
    public List<UniUserPushMessageInfo> getUserPushMessageList(long msgId, int msgCount, int timeout) throws BusinessException {
        // Pages the user's push messages by a message id and a count, as getSystemMessageList does
        // for system messages.
        GetUserPushMessageList request = new GetUserPushMessageList();
        request.data.msgId = msgId;
        request.data.count = msgCount;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return ResponseMapper.convert(response);
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId, int timeout) throws BusinessException {
        GetUserPushMessageDetail request = new GetUserPushMessageDetail();
        request.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        // Copies the message fields and converts the time string with TimeUtils.getResponseStamp.
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setType(response.data.type);
        info.setTime(TimeUtils.getResponseStamp(response.data.time));
        return info;
    }

    @Override
    public boolean deleteSyncDevice(String type, int timeout) throws BusinessException {
        return false;
    }

    /**
     * resourceId is sent as the device id, and the list of types asked for is sent unchanged.
     */
    @Override
    public List<GearInfo> getGearInfo(String resourceId, List<String> resourceType, int timeout) throws BusinessException {
        LightGearList request = new LightGearList();
        request.data.token = getUserToken();
        request.data.deviceId = resourceId;
        request.data.type = resourceType;
        LightGearList.Response response = (LightGearList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response.data);
    }


    /**
     * 获取设备的告警消息列表
     */
    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String deviceStartDate, String deviceEndDate, long startAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        // Lists a channel's alarm messages between the two dates and alarm ids. The request family
        // is chosen by useOpenApi with the time that TimeUtils.getResponseTime takes from
        // deviceStartDate. Both branches send the same filter fields.
        if (RequestSender.useOpenApi(TimeUtils.getResponseTime(deviceStartDate))) {
            AlarmMessageList request = new AlarmMessageList();
            request.data.token = getUserToken();
            request.data.deviceId = deviceId;
            request.data.channelId = channelId;
            request.data.beginTime = deviceStartDate;
            request.data.endTime = deviceEndDate;
            request.data.beginAlarmId = startAlarmId;
            request.data.endAlarmId = endAlarmId;
            request.data.count = count;
            AlarmMessageList.Response response = (AlarmMessageList.Response) RequestSender.send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            return ResponseConverter.convert(response);
        } else {
            GetDCloudDeviceAlarmMessage request = new GetDCloudDeviceAlarmMessage();
            request.data.deviceId = deviceId;
            request.data.channelId = channelId;
            request.data.beginTime = deviceStartDate;
            request.data.endTime = deviceEndDate;
            request.data.beginAlarmId = startAlarmId;
            request.data.endAlarmId = endAlarmId;
            request.data.count = count;
            GetDCloudDeviceAlarmMessage.Response response = (GetDCloudDeviceAlarmMessage.Response) ApiClient.getInstance().send(request, timeout);
            if (response == null) {
                throw new BusinessException(9);
            }
            return ResponseConverter.convert(response);
        }
    }

    /**
     * The alarm messages of the accessory apId of a device, as queryAlarmMessages lists a
     * channel's.
     */
    @Override
    public List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String apId, String deviceStartDate, String deviceEndDate, long startAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        // Always uses the ApiClient request family, with apId in place of channelId.
        GetDCloudDeviceAlarmMessage request = new GetDCloudDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = deviceStartDate;
        request.data.endTime = deviceEndDate;
        request.data.beginAlarmId = startAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDCloudDeviceAlarmMessage.Response response = (GetDCloudDeviceAlarmMessage.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response);
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        return null;
    }

    /**
     * Page pageIndex (from 1) of pageSize of the devices related to the account.
     */
    @Override
    public List<RelateDeviceInfo> getRelateDevices(int pageIndex, int pageSize, int timeOut) throws BusinessException {
        GetRelateDeviceList request = new GetRelateDeviceList();
        request.data.pageIndex = pageIndex;
        request.data.pageSize = pageSize;
        GetRelateDeviceList.Response response = (GetRelateDeviceList.Response) ApiClient.getInstance().send(request, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The TypeToken carries the generic list type, so ResponseMapper can build a List of
        // RelateDeviceInfo.
        return (List<RelateDeviceInfo>) ResponseMapper.convert(response.data.devices, new TypeToken<List<RelateDeviceInfo>>() {
        }.getType());
    }

    /**
     * count video messages before msgId (-1: the newest), of the device and channel when given.
     */
    @Override
    public List<VideoMessageInfo> getVideoMessageList(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException {
        GetVideoMessageList request = new GetVideoMessageList();
        request.data.msgId = msgId;
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.count = count;
        GetVideoMessageList.Response response = (GetVideoMessageList.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Mapped the same way as getRelateDevices, with its own TypeToken list type.
        return (List<VideoMessageInfo>) ResponseMapper.convert(response.data.msgs, new TypeToken<List<VideoMessageInfo>>() {
        }.getType());
    }

    /**
     * The first params.getCount() records on the device of a channel from the start time on, as
     * queryRecordList gives them: the playback record list of a cloud channel asks for the next
     * ones from after the last end time. Its normal and detection types are those of the device.
     */
    @Override
    public List<RecordInfo> getRecordList(RecReqParams params, int timeout) throws BusinessException {
        String type = params.getRecordEventType();
        // Maps the device's normal type to DeviceManual and its detect type to DeviceEvent; any
        // other value is kept. queryRecordList then turns DeviceManual into "normal" and
        // DeviceEvent into "videomotion". This changes the caller's params object.
        params.setType(RecordInfo.RecordEventType.DeviceNormal.getDescription().equals(type) ? RecordInfo.RecordEventType.DeviceManual.getDescription()
                : RecordInfo.RecordEventType.DeviceDetect.getDescription().equals(type) ? RecordInfo.RecordEventType.DeviceEvent.getDescription() : type);
        // Start 1 with count 10 makes queryRecordList ask for the range "1-10".
        params.setStart(1);
        params.setLimit(params.getCount());
        return queryRecordList(params, timeout);
    }

    @Override
    public boolean deleteRecords(List<RecordInfo> files, String path, String deviceId, String eventType, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Deletes the listed video messages of the user.
     */
    @Override
    public boolean deleteVideoMessages(List<Long> msgIds, int timeout) throws BusinessException {
        // Deletes the video messages by id through ApiClient. A data body is required.
        DeleteVideoMessage request = new DeleteVideoMessage();
        request.data.msgIds = msgIds;
        DeleteVideoMessage.Response response = (DeleteVideoMessage.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean changePassword(String account, String oldPwd, String newPwd, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Writes the other ring type with OtherRingTypeNotify; getMessageCount reads it back.
     */
    @Override
    public boolean enableDeviceChannel(String deviceId, int type, int timeout) throws BusinessException {
        OtherRingTypeNotify request = new OtherRingTypeNotify();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.type = type;
        OtherRingTypeNotify.Response response = (OtherRingTypeNotify.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The messages of the cameras that the alarm alarmId of the accessory apId set recording.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessageList(String deviceId, String apId, long alarmId, int timeOut) throws BusinessException {
        GetLinkageMessageList request = new GetLinkageMessageList();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.alarmId = alarmId;
        GetLinkageMessageList.Response response = (GetLinkageMessageList.Response) ApiClient.getInstance().send(request, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Mapped to a list with a TypeToken, like the other list replies.
        return (List<UniLinkageMessageInfo>) ResponseMapper.convert(response.data.msgs, new TypeToken<List<UniLinkageMessageInfo>>() {
        }.getType());
    }

    /**
     * Reads the alarm push switch of one channel and returns its enable value; setDeviceEnabled
     * writes it.
     */
    @Override
    public boolean isDeviceShared(String deviceId, String channelId, int timeout) throws BusinessException {
        AlarmPushSwitchGet request = new AlarmPushSwitchGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        AlarmPushSwitchGet.Response response = (AlarmPushSwitchGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType type, int number, int timeout) throws BusinessException {
        GetFileToken request = new GetFileToken();
        // The upload business type is sent as the enum constant's name, along with the number of
        // uploads asked for.
        request.data.businessType = type.name();
        request.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (UploadInfo) ResponseMapper.convert(response.data, new TypeToken<UploadInfo>() {
        }.getType());
    }

    /**
     * Sets a ring tone from an uploaded file's name, type and URL. The relate type goes as its
     * enum constant name, and channelId only when non-empty. The reply is held as a BaseResponse
     * for the return code check, which must read "0".
     */
    @Override
    public boolean uploadRing(String deviceId, String channelId, UploadRingRequest ringRequest, int timeout) throws BusinessException {
        DeviceRingtoneSet request = new DeviceRingtoneSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.name = ringRequest.getName();
        request.data.type = ringRequest.getRingType();
        request.data.url = ringRequest.getUrl();
        request.data.relateType = ringRequest.getRelateType().name();
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        BaseResponse response = (DeviceRingtoneSet.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the PIR sensitivity and zone settings. The whole response goes to the converter.
     */
    @Override
    public PIRAreaInfo queryPirAreaInfo(String deviceId, int timeout) throws BusinessException {
        PirSensitivityList request = new PirSensitivityList();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        PirSensitivityList.Response response = (PirSensitivityList.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response);
    }

    @Override
    public boolean modifyPirArea(String deviceId, int sensitivity, SparseBooleanArray shapedEnable, int timeout) throws BusinessException {
        PirSensitivitySet request = new PirSensitivitySet();
        request.data.token = getUserToken();
        List<PirSensitivitySet.RequestData.ShapedEnableElement> elements = new ArrayList<>();
        // Each entry of the sparse array becomes one element, in ascending key order. For example,
        // key 3 with true gives index 3 "on", and key 4 with false gives index 4 "off".
        for (int i = 0; i < shapedEnable.size(); i++) {
            PirSensitivitySet.RequestData.ShapedEnableElement element = new PirSensitivitySet.RequestData.ShapedEnableElement();
            element.index = shapedEnable.keyAt(i);
            element.enable = shapedEnable.valueAt(i) ? "on" : "off";
            elements.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.sensitivity = sensitivity;
        request.data.shapedEnable = elements;
        BaseResponse response = (PirSensitivitySet.Response) RequestSender.send(request, timeout);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Binds the device with its code. Besides "0", return codes DV1003 and DV1001 are accepted as
     * results rather than errors.
     */
    @Override
    public DeviceBindResult bindDevice(String deviceId, String code, String s, String s1, String s2, String s3, String s4, String s5, String s6, int timeout) throws BusinessException {
        BindDevice request = new BindDevice();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.code = code;
        BaseResponse response = (BindDevice.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        if (!"0".equals(response.getApiRetCode()) && !"DV1003".equals(response.getApiRetCode())
                && !"DV1001".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }

        DeviceBindResult result = new DeviceBindResult();
        // DV1003 gives "bindByMe" and DV1001 "bindByOther", as in queryDeviceAddInfo. For "0", the
        // bind status is left unset.
        if ("DV1003".equals(response.getApiRetCode())) {
            result.setBindStatus("bindByMe");
        } else if ("DV1001".equals(response.getApiRetCode())) {
            result.setBindStatus("bindByOther");
        }
        // The other text fields of the result are set to empty strings.
        result.setDeviceName("");
        result.setUserAccount("");
        result.setRecordSaveDays("");
        result.setStreamType("");
        result.setServiceTime("");
        return result;
    }

    @Override
    public String getDeviceToken(String deviceId, int channelId, int timeout) throws BusinessException {
        // Sends RecoverSDCard for one channel, with the channel number as a string, and returns
        // the result string from the data body.
        RecoverSDCard request = new RecoverSDCard();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = String.valueOf(channelId);
        RecoverSDCard.Response response = (RecoverSDCard.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.result;
    }

    @Override
    public LightTimeSectionInfo queryTimeSection(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        // Reads the light time sections of the listed channels; the whole response goes to the
        // converter.
        SearchLightTimeSectionGet request = new SearchLightTimeSectionGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = channels;
        SearchLightTimeSectionGet.Response response = (SearchLightTimeSectionGet.Response) RequestSender.send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convert(response);
    }

    @Override
    public boolean saveLightTimeSection(String deviceId, LightTimeSectionInfo info, int timeout) throws BusinessException {
        SearchLightTimeSectionSet request = new SearchLightTimeSectionSet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        // Rebuilds the info's channels as request elements, one per channel in order.
        List<SearchLightTimeSectionSet.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
        for (ChannelsElement channel : info.getChannels()) {
            SearchLightTimeSectionSet.RequestData.ChannelsElement channelsElement = new SearchLightTimeSectionSet.RequestData.ChannelsElement();
            channelsElement.channelId = channel.getChannelId();
            List<SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement> rules = new ArrayList<>();
            // Each time slice becomes one rule, keeping its begin time, end time and period
            // unchanged.
            for (TimeSlice slice : channel.getRules()) {
                SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement rule = new SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement();
                rule.beginTime = slice.getBeginTime();
                rule.endTime = slice.getEndTime();
                rule.period = slice.getPeriod();
                rules.add(rule);
            }
            channelsElement.rules = rules;
            channelsElements.add(channelsElement);
        }
        request.data.channels = channelsElements;
        SearchLightTimeSectionSet.Response response = (SearchLightTimeSectionSet.Response) RequestSender.send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean syncLocalDeviceToCloud(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public boolean modifyLocalDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
        return false;
    }

    @Override
    public List<LocalDeviceToCloudEntity> getLocalDeviceList(int timeout) throws BusinessException {
        return null;
    }

    /**
     * The password reset code of the device snCode; the cloud answers 16006 for a device not
     * related to the account and 16007 for one that it doesn't know.
     */
    @Override
    public String queryDeviceStatus(String snCode, int timeout) throws BusinessException {
        GetDeviceResetCode request = new GetDeviceResetCode();
        request.data.deviceId = snCode;
        // Sends the device id through ApiClient with no token field, and returns the code string
        // from the data body.
        GetDeviceResetCode.Response response = (GetDeviceResetCode.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.code;
    }
}
