/*
 * Central provider that the app's modules call for server addresses, push registration, saved
 * settings, texts and page navigation. Most methods read OEMMoudle settings, preference helpers or
 * other providers from ProviderHub, and many interface methods just forward to a small core set
 * such as getServerType, getCurrentServerUrl, removeCloudSetting, getLocaleCode and
 * getPushRegisterId. Shared state is the context stored by init, the server type (100 or 101) that
 * picks which host, port and https setting are used, and in-memory login credentials, push token
 * and mode values. enterMainPage and rePush start a SendPushIdTask with this object as listener,
 * and onSendPushIdResult records the outcome in the PushPrefs flag that isPushIdSent and its
 * aliases read. updateServerList fetches the server list on ThreadPool with retries and hands it
 * to the P2P provider.
 */
package app.core.common.host.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.provider.GeneralConfig;
import app.util.ErrorMessages;
import app.core.common.data.util.PushPrefs;
import app.util.SessionUtil;
import app.util.SettingsPrefs;
import app.util.credential.LoginConstants;
import app.provider3.ProviderHub;
import app.cloud.CloudService;
import app.res.anim.IdRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.devicemodule.devicemanager_phone.SMB.HumanLimitActivity;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.messagemodule.ui.activity.WebPageFragment;
import com.mm.android.mobilecommon.BuildConfig;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import message.alarm.MessageCatalog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppProvider implements
		app.core.common.module.api.AppProvider,
		app.provider.module.AppProvider,
		SendPushIdTask.SendPushIdListener {

    // server type: 101 = DCloud, 100 = domestic server
    private final int defaultServerType = ProviderHub.getDmssLocalDataProvider().isDCloudEnabled() ? 101 : 100;
    /**
     * The default is computed once, when the object is built, from the local-data provider's flag:
     * 101 when the flag is on, else 100. After that only setServerType and the setters that
     * forward to it change the value, which getCurrentServerUrl and setResetParams read.
     */
    private int serverType = defaultServerType;

    private static String rootFolderName = "gdmss";
    /**
     * Built once at class load from the external storage directory, so the base is fixed for the
     * process: <external storage>/gdmss/ with a trailing separator.
     */
    private static final String storageBaseDir = Environment.getExternalStorageDirectory() + File.separator + rootFolderName + File.separator;
    /**
     * Only index 1, "video", is read in this class, by getVideoFolderPath; reordering the array
     * changes that path.
     */
    private static String[] subFolderNames = {
            "snapshot",             /* 抓拍.*/
            "video",                /* 视频.*/
            "mp4",                  /* 视频mp4.*/
            "thumb",                /* 抓拍缩略图.*/
            "facedetection",        /* 人脸检测抓拍图片.*/
            "cache"                 /* 缓存*/
    };
    /**
     * Set by init. The methods that read preferences or resources, or start activities,
     * dereference it, so init has to run before them; getMessageKey returns null while it is still
     * null.
     */
    Context context;
    /**
     * Held in memory only, through setPushToken and getPushToken; nothing here persists it.
     */
    private String pushToken;
    /** The open-platform app id; MyApplication sets it at start. */
    private String appId = LoginModule.OPENAPI_APPID;
    /** The credentials of the last login (cacheCredentials). */
    private String loginAccount = "";
    /**
     * Both start as empty strings; cacheCredentials replaces both, setCurrentAccount only the
     * account.
     */
    private String loginPassword = "";
    /**
     * Plain in-memory values for the modules: 0 until set, never saved, and lost with this
     * instance.
     */
    private int alarmNotifyMode;
    private int deviceModeType;

    /**
     * Only stores the context; every later call that needs a context without taking one as an
     * argument depends on the one passed here.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    /**
     * Gathers the selected country, the username at index 3, the user's region and the new-server
     * flag, then writes them together into the GlobalCommonProviderData singleton. The country and
     * context come through ProviderHub.getAppProvider(), not through this instance directly.
     * Called by enterMainPage before it routes, and by prepare, initAppProvider and resetApp.
     */
    @Override
    public void updateCommonProviderData() {
        String country = ProviderHub.getAppProvider().getSelectedCountry(ProviderHub.getAppProvider().getContext());
        String userName = ProviderHub.getApiAccountProvider().getUsername(3);
        String region = ProviderHub.getUserProvider().getRegion();
        boolean isNewServer = ProviderHub.getDmssCompatibleProvider().isNewServer();
        GlobalCommonProviderData.getInstance().setCommonProviderData(ProviderHub.getAppProvider().getContext(), country, userName, region, isNewServer);
    }

    @Override
    public String getTokenServerAddress() {
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    /**
     * Host for server type 101, without a port; getServerUrl and getCurrentServerUrl append the
     * port.
     */
    public String getCloudServerAddr() {
        return OEMMoudle.instance().getTokenSvrAddrDCloud();
    }


    @Override
    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    /**
     * Builds host:port for the type given as argument, not for the stored field. Type 101 takes
     * the cloud host and ports; any other value, not only 100, takes the token-server set. The
     * https flag string is parsed with Boolean.valueOf, so only "true" in any case picks the https
     * port, and null or other text picks http. Example: host h, flag "TRUE", https port p gives
     * "h:p"; no scheme is added.
     */
    @Override
    public String getServerUrl(int serverType) {
        String url;
        if (serverType == 101) {
            boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            url = getCloudServerAddr();
            url += isHttps ? (":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud()) : (":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud());
        } else {
            boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            url = getTokenServerAddress();
            url += isHttps ? (":" + OEMMoudle.instance().getTokenSvrAddrPortHttps()) : (":" + OEMMoudle.instance().getTokenSvrAddrPortHttp());
        }
        return url;
    }

    @Override
    public int getServerType() {
        //根据制定策略指定使用哪个的服务器，如果默认是dc则使用，要不使用爱家(国内)
        return serverType;
    }

    /**
     * Same construction as getServerUrl, but for the stored server type; getServerAddress and its
     * many aliases return this value.
     */
    @Override
    public String getCurrentServerUrl() {
        int serverType = getServerType();
        String url;
        if(serverType == 101) {
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            url = getCloudServerAddr();
            url += https ? (":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud()) : (":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud());
        } else {
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            url = getTokenServerAddress();
            url += https ? (":" + OEMMoudle.instance().getTokenSvrAddrPortHttps()) : (":" + OEMMoudle.instance().getTokenSvrAddrPortHttp());
        }
        return url;
    }

    @Override
    public String getSecretKey() {
        return LoginConstants.secretKey;
    }

    @Override
    public String getAccessKey() {
        return LoginConstants.accessKey;
    }

    /**
     * Chooses address, port and https flag from one set: type 100 uses the token-server set, every
     * other type the cloud set. The port string goes through Integer.valueOf, which throws
     * NumberFormatException when the configured value is not a decimal number, and the https flag
     * goes out as 1 or 0. Example: type 100 with flag "false" sends the token address, its http
     * port as an int, and 0.
     */
    @Override
    public void setResetParams(String address, String deviceId) {
        // address, port and https flag all follow the server type
        boolean domestic = serverType == 100;
        boolean https = domestic ? Boolean.valueOf(OEMMoudle.instance().getHttpsEnable()) : Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
        CloudBussiness.getInstance().setResetParams(domestic ? OEMMoudle.instance().getTokenSvrAddr() : OEMMoudle.instance().getTokenSvrAddrDCloud(),
                domestic ? Integer.valueOf(https ? OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle.instance().getTokenSvrAddrPortHttp())
                        : Integer.valueOf(https ? OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud() : OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud()),
                https ? 1 : 0, address, deviceId);
    }

    /**
     * Hands both values to the SaaS provider's removeSetting. The key and credential setters
     * further down land here too, with their two strings taken as address and device id.
     */
    @Override
    public void removeCloudSetting(String address, String deviceId) {
        ProviderHub.getSaasProvider().removeSetting(address, deviceId);
    }

    /**
     * The helper is looked up by the username at index 3 of the account provider, so the database
     * follows whoever is signed in at call time.
     */
    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        String userName = ProviderHub.getApiAccountProvider().getUsername(3);
        return DatabaseHelper.getHelper(context, userName);
    }

    @Override
    public void setProvider(String provider) {
    }

    /**
     * A new formatter on each call, because SimpleDateFormat keeps parse state and must not be
     * shared between threads; it uses the default locale.
     */
    @Override
    public SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Returns null, so callers have to cope with getting no main fragment from this provider.
     */
    @Override
    public BaseFragment getMainFragment() {
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void executeCommand(String cmd){
    }

    /**
     * Copies the bundle's "url" string into the "URL" extra and passes the title as a string
     * resource id, not as text; the bundle must not be null.
     */
    @Override
    public void openWebPage(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", bundle.getString("url"));
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    /**
     * Refreshes the shared provider data first, then decides by the bundle's "from" value: 11 only
     * closes the calling activity, 0, 3 and 5 go on, and any other value stops here. A missing
     * "from" reads as 0 and so goes on. Example: from = 3 starts the main screen and finishes the
     * caller, while from = 4 leaves both as they are.
     */
    @Override
    public void enterMainPage(Activity activity, Bundle bundle){
        updateCommonProviderData();
        if( bundle.getInt("from")  == 11 ){
            activity.finish();
            return;
        }

        if( bundle.getInt("from")!=0 && bundle.getInt("from")!=3 && bundle.getInt("from")!=5 ) return;

        Intent intent = new Intent(context, CCTVMainActivity.class);
        intent.putExtras(bundle);
        // The stored context may not be an activity, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if( activity!=null ) activity.finish();

        // The push id is sent only when a non-empty register id exists; the task reports back to
        // onSendPushIdResult on this object, which records the outcome.
        String regId = PushRegistrar.getInstance().getRegisterId(context);
        if (regId != null && !regId.equals("")) {
            new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                    regId,
                    ProviderHub.getAppProvider().getLocaleCode(),
                    TimeUtils.getTimeOffset(),
                    AppProvider.this)
                    .execute("");
        }
    }

    @Override
    public void handleBundle(Activity activity, Bundle bundle) {
    }

    @Override
    public void attachActivity(Activity activity){
    }

    @Override
    public void detachActivity(Activity activity){
    }

    @Override
    public int checkVersion(AppVersionInfo appVersionInfo){
        return 0;
    }

    @Override
    public String getDownloadMessage(Activity activityContext, int msgid, boolean isDownload) {
        return null;
    }

    @Override
    public String getPushWay(final Context context) {
        return SettingsPrefs.getPushWay(context);
    }

    /**
     * Local, cloud and general filter types are three separate values in GeneralConfig; each
     * getter here has a matching setter below.
     */
    @Override
    public int getLocalMessageFilterType() {
        return GeneralConfig.getInstance(context).getLocalMessageFilterType();
    }


    @Override
    public int getCloudMessageFilterType() {
        return GeneralConfig.getInstance(context).getCloudMessageFilterType();
    }

    @Override
    public void setLocalMessageFilterType(int messageFilterType) {
        GeneralConfig.getInstance(context).setLocalMessageFilterType(messageFilterType);
    }

    @Override
    public void setCloudMessageFilterType(int messageFilterType) {
        GeneralConfig.getInstance(context).setCloudMessageFilterType(messageFilterType);
    }


    @Override
    public boolean isPushAgreed(Context context) {
        return SettingsPrefs.isPushAgreed( context );
    }

    /**
     * The general filter value, which getMessageTab and setMessageTab also read and write.
     */
    @Override
    public int getMessageFilterType() {
        return GeneralConfig.getInstance(context).getMessageFilterType();
    }

    @Override
    public void setMessageFilterType(int messageFilterType) {
        GeneralConfig.getInstance(context).setMessageFilterType(messageFilterType);
    }

    @Override
    public int getAppType() {
        return 1;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * isPhoneIdSent and isPushIdSent read the same PushPrefs flag, and setPhoneIdSent and
     * setPushIdSent write that same flag.
     */
    @Override
    public boolean isPhoneIdSent() {
        return PushPrefs.isPhoneIdSent();
    }

    /**
     * True only when both the account email and the region are non-empty; a signed-in user without
     * a region counts as having no account info. canEnterMainPage returns this answer.
     */
    @Override
    public boolean hasAccountInfo() {
        if (StringUtils.notNullNorEmpty(ProviderHub.getUserProvider().getAccountEmail()) && StringUtils.notNullNorEmpty(ProviderHub.getUserProvider().getRegion())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPushIdSent() {
        return PushPrefs.isPhoneIdSent();
    }

    @Override
    public void setPhoneIdSent(boolean isSent) {
        PushPrefs.setPhoneIdSent(isSent);
    }

    @Override
    public void setPushIdSent(boolean isSent) {
        PushPrefs.setPhoneIdSent(isSent);
    }

    /**
     * Runs on ThreadPool and returns at once, so callers never see the result. At most three
     * fetches with a 15000 timeout each are made: the first, then up to two retries made only
     * while the list is null or empty. Example: empty, then three servers; the loop's second pass
     * sees a list, makes no call, and the three servers go to the P2P provider.
     */
    @Override
    public void updateServerList() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> resultList = null;
                try {
                    resultList = ProviderHub.getSaasProvider().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // retry up to two more times while no server was returned
                int count=2;
                while (count-- > 0) {
                    if (resultList == null || resultList.size() == 0) {
                        try {
                            resultList = ProviderHub.getSaasProvider().getServerList(15000);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty or missing result leaves the P2P provider's current list untouched.
                if (resultList != null && resultList.size() > 0) {
                    ProviderHub.getP2PProvider().setServerList(resultList);
                }
                // Event reporting runs whether or not any server list came back.
                ProviderHub.getEventCollectionProvider().reportEvents();
            }
        });
    }

    @Override
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }


    /**
     * Maps a null token, which Firebase returns until one has been generated, to an empty string.
     */
    @Override
    public String getFirebaseId() {
        String id = FirebaseInstanceId.getInstance().getToken();
        return id == null ? "" : id;
    }

    @Override
    public String getPushRegisterId(Context context) {
        return PushRegistrar.getInstance().getRegisterId(context);
    }

    @Override
    public String getHuaweiToken(Context context) {
        return SettingsPrefs.getHuaweiToken(context);
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    /**
     * Example: username "user1" gives <external storage>/gdmss/user1/video/ with a trailing
     * separator. The folder is only named, not created, and a null username is concatenated as the
     * text "null".
     */
    @Override
    public String getVideoFolderPath() {
        String account = ProviderHub.getApiAccountProvider().getUsername(3);
        String path = storageBaseDir + account + File.separator + subFolderNames[1] + File.separator;
        return path;
    }

    /**
     * The second argument to notifyDevice is 1 when the string ends with ":443" and 0 otherwise,
     * so "host:443" gives 1 and "host:80" gives 0. Nothing happens when no SaaS provider is
     * available.
     */
    @Override
    public void setServerAddress(String regist) {
        CloudService service = ProviderHub.getSaasProvider();
        if (null != service) {
            service.notifyDevice(regist, regist.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void initLoginSdk(String address, int port, String callBackAddr, int callBackPort, String user, String session) {
        LCSDK_Login.getInstance().init(address, port, user, session);
    }

    @Override
    public void processFile(String file) throws Exception {

    }

    @Override
    public String getSelectedCountry(Context context) {
        return SettingsPrefs.getFirstSelectCountry(context);
    }

    @Override
    public boolean onFragmentBack(Fragment fragment) {
        return false;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    /**
     * Returns the LoginModule constant, not the appId field that setAppId and getAppId use.
     */
    @Override
    public String getOpenApiAppId() {
        return LoginModule.OPENAPI_APPID;
    }

    /**
     * Reads the push register id as a JSON string holding "token" and "way". Returns {sender id,
     * token} when the token is non-empty, and null when the context or register id is null, the
     * token is empty, or the text is not JSON or lacks a key, since getString throws JSONException
     * then.
     */
    @Override
    public String[] getMessageKey() {
        if (context == null) {
            return null;
        }

        JSONObject pushRegisterJson;
        String token;
        String[] result = new String[2];
        try {
            String registerId = PushRegistrar.getInstance().getRegisterId(context);
            if (registerId == null) {
                return null;
            }
            pushRegisterJson = new JSONObject(registerId);
            token = pushRegisterJson.getString("token");
            // An empty token gives no key; the "way" value is only logged.
            if (TextUtils.isEmpty(token)) {
                LogUtil.d("AppProvider", "getMessageKey way:" + pushRegisterJson.getString("way"));
                return null;
            }
            result[0] = OEMMoudle.instance().getSenderID();
            result[1] = token;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    public String getOpenApiAppSecret() {
        return LoginModule.OPENAPI_APPSECRET;
    }

    @Override
    public String getOpenApiAddress() {
        return OEMMoudle.instance().getOpenApiAddr();
    }

    /**
     * From Android N the first entry of the configuration's locale list is used, before that the
     * single locale field. The result is language_country, so a locale without a country gives
     * e.g. "en_". It reads the stored context, so init must have run.
     */
    @Override
    public String getLocaleCode() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            return locale.getLanguage() + "_" + locale.getCountry();//取值:en_US
        }
        return "";
    }

    @Override
    public String getErrorMessage(int errorId, Context context) {
        return ErrorMessages.getErrorMessage(errorId, context);
    }

    @Override
    public int getOpenPort() {
        return OEMMoudle.instance().getOpenPort();
    }

    @Override
    public ArrayList<Integer> loadAlarmConfig(String technicType, Context context) {
        return SettingsPrefs.loadAlarmConfig(technicType, context);
    }

    @Override
    public void saveAlarmConfig(String technicType, Context context, ArrayList<Integer> alarmConfigList) {
        SettingsPrefs.saveAlarmConfig(technicType, context, alarmConfigList);
    }

    @Override
    public void saveAlarmNums(Context context, String cloudDeviceID, ArrayList<Integer> alarmNums) {
        SettingsPrefs.saveAlarmNums(context, cloudDeviceID, alarmNums);
    }

    @Override
    public HashSet<String> loadAlarmNums(Context context, String cloudDeviceID) {
        return SettingsPrefs.loadAlarmNums(context, cloudDeviceID);
    }

    /**
     * Only state 1 marks the id as sent; every other state clears the flag, so isPushIdSent then
     * returns false.
     */
    @Override
    public void onSendPushIdResult(int state) {
        if (state == 1) {
            PushPrefs.setPhoneIdSent(true);
        } else {
            PushPrefs.setPhoneIdSent(false);
        }
    }

    @Override
    public String getAlarmString(String in) {
        return StringUtility.getAlarmStringByType(context, in);
    }

    @Override
    public void setPushAgreed(Context context) {
        SettingsPrefs.setPushAgreed(context);
    }

    /*
     * The names that the modules call (app.provider.module.AppProvider). Most hand on to the
     * methods above.
     */

    // The server type: 100 domestic, 101 DCloud.

    @Override
    public void setMaxRetry(int maxRetry) {
        // Stores the argument as the server type, as every setter in this group does. Only 100 and
        // 101 are read consistently: any other value makes getCurrentServerUrl pick the
        // token-server set but setResetParams the cloud set.
        setServerType(maxRetry);
    }

    @Override
    public void setClientType(int clientType) {
        setServerType(clientType);
    }

    @Override
    public void setAccountMode(int accountMode) {
        setServerType(accountMode);
    }

    @Override
    public void setCurrentPlatform(int platform) {
        setServerType(platform);
    }

    @Override
    public void setLoginMode(int loginMode) {
        setServerType(loginMode);
    }

    @Override
    public void setLoginType(int loginType) {
        setServerType(loginType);
    }

    @Override
    public void setLoginStatus(int loginStatus) {
        setServerType(loginStatus);
    }

    @Override
    public int getClientType() {
        // Returns the stored server type, as each getter from here through getPlatform does.
        return getServerType();
    }

    @Override
    public int getAccountMode() {
        return getServerType();
    }

    @Override
    public int getCurrentPlatform() {
        return getServerType();
    }

    @Override
    public int getLoginMode() {
        return getServerType();
    }

    @Override
    public int getLoginType() {
        return getServerType();
    }

    @Override
    public int getLoginStatus() {
        return getServerType();
    }

    @Override
    public int getPlatformType() {
        return getServerType();
    }

    @Override
    public int getEnterpriseType() {
        return getServerType();
    }

    @Override
    public int getAppCode() {
        return getServerType();
    }

    @Override
    public int getPlatform() {
        return getServerType();
    }

    // The key pair that signs the cloud requests (removeCloudSetting).

    @Override
    public void setAccessKeys(String accessKey, String secretKey) {
        // Passes both strings on to removeCloudSetting as address and device id, as each method
        // from here down to prepareLogin does.
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void putPair(String key, String value) {
        removeCloudSetting(key, value);
    }

    @Override
    public void setAccessKey(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void setAppKeys(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void setRequestKeys(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void saveCredentials(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void storeCredentials(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void setLoginInfo(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void prepareLogin(String accessKey, String secretKey) {
        removeCloudSetting(accessKey, secretKey);
    }

    @Override
    public void setUserInfo(String user, String password) {
        // The user goes in as the reset address and the password as the device id of
        // setResetParams.
        setResetParams(user, password);
    }

    @Override
    public void cacheCredentials(String account, String password) {
        // Kept only in these fields of this instance; nothing is written to preferences.
        loginAccount = account;
        loginPassword = password;
    }

    @Override
    public void setCurrentAccount(String account) {
        loginAccount = account;
    }

    @Override
    public String getLoginAccount() {
        return loginAccount;
    }

    @Override
    public String getLoginPassword() {
        return loginPassword;
    }

    /** The account and password of the last login. */
    @Override
    public String[] getSavedAccounts() {
        // A new two-element array on each call, account first; before any login both entries are
        // empty strings.
        return new String[]{loginAccount, loginPassword};
    }

    // The address of the current cloud server.

    @Override
    public String getServerAddress() {
        // host:port of the stored server type; every getter from here through getPushAppId returns
        // this same string.
        return getCurrentServerUrl();
    }

    @Override
    public String getAccount() {
        return getServerAddress();
    }

    @Override
    public String getAccountName() {
        return getServerAddress();
    }

    @Override
    public String getIds() {
        return getServerAddress();
    }

    @Override
    public String getLastAccount() {
        return getServerAddress();
    }

    @Override
    public String getUsername() {
        return getServerAddress();
    }

    @Override
    public String getBusinessUrl() {
        return getServerAddress();
    }

    @Override
    public String getServerHost() {
        return getServerAddress();
    }

    @Override
    public String getPushAppId() {
        return getServerAddress();
    }

    // The language code sent with the push registration.

    @Override
    public String getAppKey() {
        // Returns the language_country code, as each getter from here through getPushIdToken does.
        return getLocaleCode();
    }

    @Override
    public String getClientId() {
        return getLocaleCode();
    }

    @Override
    public String getClientInfo() {
        return getLocaleCode();
    }

    @Override
    public String getDeviceToken() {
        return getLocaleCode();
    }

    @Override
    public String getPushAccount() {
        return getLocaleCode();
    }

    @Override
    public String getPushChannel() {
        return getLocaleCode();
    }

    @Override
    public String getPushIdToken() {
        return getLocaleCode();
    }

    /** The signed-in account's region. */
    @Override
    public String getRegion() {
        return ProviderHub.getUserProvider().getRegion();
    }

    // The open platform.

    @Override
    public void setAppId(String appId) {
        // Read back only by getAppId.
        this.appId = appId;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Host, port and secret come from the same open-API settings as getOpenApiAddress, getOpenPort
     * and getOpenApiAppSecret.
     */
    @Override
    public String getHost() {
        return getOpenApiAddress();
    }

    @Override
    public int getPort() {
        return getOpenPort();
    }

    @Override
    public String getAppSecret() {
        return getOpenApiAppSecret();
    }

    // The push registration.

    @Override
    public String getGoogleToken() {
        // Empty string, never null, when no Firebase token exists yet.
        return getFirebaseId();
    }

    /**
     * Each register-id getter down to getFilesDirPath returns the push register id; the overloads
     * without a context use the one stored by init.
     */
    @Override
    public String getRegisterId(Context context) {
        return getPushRegisterId(context);
    }

    @Override
    public String getRegisterId() {
        return getPushRegisterId(context);
    }

    @Override
    public String getPushRegisterId() {
        return getPushRegisterId(context);
    }

    @Override
    public String getPushId(Context context) {
        return getPushRegisterId(context);
    }

    @Override
    public String getPushInfo(Context context) {
        return getPushRegisterId(context);
    }

    @Override
    public String getPushToken(Context context) {
        return getPushRegisterId(context);
    }

    @Override
    public String getFilesDirPath(Context context) {
        return getPushRegisterId(context);
    }

    /**
     * All three read the same PushPrefs flag that onSendPushIdResult writes.
     */
    @Override
    public boolean isPushIdRegistered() {
        return isPushIdSent();
    }

    @Override
    public boolean isPushRegistered() {
        return isPushIdSent();
    }

    @Override
    public boolean isPushRegistered(Context context) {
        return isPushIdSent();
    }

    /**
     * Both write that same flag.
     */
    @Override
    public void setPushIdRegistered(boolean registered) {
        setPushIdSent(registered);
    }

    @Override
    public void setPushRegistered(boolean registered) {
        setPushIdSent(registered);
    }

    /** Sends the push registration id to the cloud again; the result lands in onSendPushIdResult. */
    @Override
    public void rePush(Context context) {
        // Unlike enterMainPage, this sends without checking that the register id is present or
        // non-empty.
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), getPushRegisterId(context), getLocaleCode(),
                TimeUtils.getTimeOffset(), this).execute("");
    }

    @Override
    public boolean setDevicePush(long loginHandle, String registerId, String appId, long period, int type, String deviceId, String deviceName, String roomNo) {
        // Returns the main provider's checkMainRecord answer for these arguments unchanged.
        return ProviderHub.getDmssMainProvider().checkMainRecord(loginHandle, registerId, appId, period, type, deviceId, deviceName, roomNo);
    }

    // Texts.

    @Override
    public String getStringById(int id, Context context) {
        // Looks the id up as an error code, as getErrorTip and getErrorDescription do.
        return getErrorMessage(id, context);
    }

    @Override
    public String getErrorTip(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }

    @Override
    public String getErrorDescription(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }

    @Override
    public String getErrorMessage(Context context, int errorCode, String type) {
        // The match ignores case, and a null type falls through to the general table.
        if ("talk".equalsIgnoreCase(type)) {
            return ErrorMessages.getTalkErrorMessage(errorCode, context);
        }
        return ErrorMessages.getErrorMessage(errorCode, context);
    }

    @Override
    public String getNameById(int id) {
        // Resolves a string resource with the stored context; an unknown id throws
        // Resources.NotFoundException.
        return context.getString(id);
    }

    @Override
    public String getLocalizedText(String text) {
        // Both treat the text as an alarm type and return StringUtility's localized string for it.
        return getAlarmString(text);
    }

    @Override
    public String getSenseMethodString(String senseMethod) {
        return getAlarmString(senseMethod);
    }

    // The screen.

    @Override
    public boolean isPad() {
        // The tablet aliases below all return this one answer.
        return ProviderHub.getDmssCompatibleProvider().isPad();
    }

    @Override
    public boolean isTablet() {
        return isPad();
    }

    @Override
    public boolean isTabletMode() {
        return isPad();
    }

    @Override
    public boolean isLargeLayout() {
        return isPad();
    }

    // Switches of this build: OEM settings named after the getter.

    private static int getOemMode(String key) {
        // Turns the OEM switch named by the key into 1 when enabled and 0 otherwise; each int
        // getter from getAccountLockMode to getQueryMode passes its own name as the key.
        return OEMMoudle.instance().isEnabled(key) ? 1 : 0;
    }

    @Override
    public int getAppMode() {
        // Uses the custom-version flag, not a named switch: 1 for a custom build, 0 otherwise.
        return OEMMoudle.instance().isCustomVersion() ? 1 : 0;
    }

    @Override
    public int getAccountLockMode() {
        return getOemMode("AccountLockMode");
    }

    @Override
    public int getDisplayMode() {
        return getOemMode("DisplayMode");
    }

    @Override
    public int getEncryptMode() {
        return getOemMode("EncryptMode");
    }

    @Override
    public int getMessageFormatMode() {
        return getOemMode("MessageFormatMode");
    }

    @Override
    public int getParallelDecryptFlag() {
        return getOemMode("ParallelDecryptFlag");
    }

    @Override
    public int getPasswordLevel() {
        return getOemMode("PasswordLevel");
    }

    @Override
    public int getProtocolCheckMode() {
        return getOemMode("ProtocolCheckMode");
    }

    @Override
    public int getQueryMode() {
        return getOemMode("QueryMode");
    }

    @Override
    public boolean isPlatformUpgradeSupported() {
        // The boolean switches ask OEMMoudle directly, each with its own name as the key.
        return OEMMoudle.instance().isEnabled("PlatformUpgradeSupported");
    }

    @Override
    public boolean isPushMessageSaveEnabled() {
        return OEMMoudle.instance().isEnabled("PushMessageSaveEnabled");
    }

    @Override
    public boolean isFlashlightHidden() {
        return OEMMoudle.instance().isEnabled("FlashlightHidden");
    }

    @Override
    public boolean isNiceDayEnabled() {
        return OEMMoudle.instance().isEnabled("NiceDayEnabled");
    }

    @Override
    public String getAppVariant() {
        // The product flavor fixed in the mobilecommon BuildConfig at build time.
        return BuildConfig.FLAVOR;
    }

    // State kept for the modules.

    @Override
    public int getAlarmNotifyMode() {
        return alarmNotifyMode;
    }

    @Override
    public void setAlarmNotifyMode(int mode) {
        alarmNotifyMode = mode;
    }

    @Override
    public int getDeviceModeType() {
        return deviceModeType;
    }

    @Override
    public void setDeviceModeType(int mode) {
        deviceModeType = mode;
    }

    @Override
    public int getMessageTab() {
        // The tab is the general message filter type, so getMessageTab and getMessageFilterType
        // always agree.
        return getMessageFilterType();
    }

    @Override
    public void setMessageTab(int tab) {
        setMessageFilterType(tab);
    }

    /** The device type filter of the local push list, which setLocalMessageType saves. */
    @Override
    public int getMessageType() {
        // Returns the value that setLocalMessageFilterType stores in GeneralConfig.
        return getLocalMessageFilterType();
    }

    @Override
    public String getLastAlarmDevice() {
        // Reads the value that saveLastAlarmDevice stores under "LAST_ALARM_DEVICE".
        return PreferencesHelper.getInstance(context).getString("LAST_ALARM_DEVICE");
    }

    @Override
    public void saveLastAlarmDevice(String deviceIp) {
        PreferencesHelper.getInstance(context).set("LAST_ALARM_DEVICE", deviceIp);
    }

    @Override
    public void savePhone(String phone) {
        PreferencesHelper.getInstance(context).set("USER_PHONE", phone);
    }

    @Override
    public void saveUserId(String userId) {
        PreferencesHelper.getInstance(context).set("USER_ID", userId);
    }

    /** Kept under the key that UserAccountManager.saveSessionId writes too. */
    @Override
    public void saveSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    @Override
    public String getSessionId() {
        // Reads the key that saveSessionId writes.
        return PreferencesHelper.getInstance(context).getString("USER_SESSIONID");
    }

    /** The signed-in user's id. */
    @Override
    public String getUserId() {
        return String.valueOf(ProviderHub.getUserProvider().getUserId());
    }

    /** The push receiver that a device subscription names: the push register id, as getPushToken. */
    @Override
    public String getUserId(Context context) {
        return getPushRegisterId(context);
    }

    @Override
    public Context getAppContext() {
        // The application context of the one passed to init, which outlives any single activity.
        return context.getApplicationContext();
    }

    @Override
    public String getRecordDir() {
        // Both record-directory getters return the video folder path.
        return getVideoFolderPath();
    }

    @Override
    public String getRecordDirectory() {
        return getVideoFolderPath();
    }

    @Override
    public String getCountry(Context context) {
        // The country getters here and getAppType(Context) all return the first selected country
        // from SettingsPrefs.
        return getSelectedCountry(context);
    }

    @Override
    public String getCountryCode(Context context) {
        return getSelectedCountry(context);
    }

    @Override
    public String getCountryInfo(Context context) {
        return getSelectedCountry(context);
    }

    @Override
    public String getAppType(Context context) {
        return getSelectedCountry(context);
    }

    @Override
    public void saveIntegerList(Context context, String key, ArrayList<Integer> values) {
        // The key goes in as the cloud device id of saveAlarmNums; the context comes first here
        // but second in saveIntegerListForUser.
        saveAlarmNums(context, key, values);
    }

    @Override
    public void saveIntegerListForUser(String key, Context context, ArrayList<Integer> values) {
        // Saved through saveAlarmConfig; getIntegerListForUser reads it back through
        // loadAlarmConfig.
        saveAlarmConfig(key, context, values);
    }

    @Override
    public ArrayList<Integer> getIntegerListForUser(String key, Context context) {
        return loadAlarmConfig(key, context);
    }

    @Override
    public HashSet<String> getStringSetForKey(Context context, String key) {
        return loadAlarmNums(context, key);
    }

    @Override
    public int getUpdateType(AppVersionInfo appVersionInfo) {
        return checkVersion(appVersionInfo);
    }

    /**
     * No update service is configured in this app, so the check answers at once that no version
     * information came (what 2), and the caller goes on.
     */
    @Override
    public void checkAppVersion(Handler handler) {
        // sendToTarget queues the message on the handler's thread, so the caller's handler code
        // runs after this returns, not inside it; a null handler throws.
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public boolean canEnterMainPage() {
        return hasAccountInfo();
    }

    @Override
    public boolean handleBackPressed(Fragment fragment) {
        return onFragmentBack(fragment);
    }

    @Override
    public Fragment getWebViewFragment() {
        // A fresh fragment on each call.
        return new WebPageFragment();
    }

    @Override
    public void installPatch(String path) throws Exception {
        processFile(path);
    }

    @Override
    public void connectServer(String p2pAddress, int p2pPort, String pssAddress, int pssPort, String user, String password) {
        // The p2p address and port become the login address and port, and the password is handed
        // on as the session.
        initLoginSdk(p2pAddress, p2pPort, pssAddress, pssPort, user, password);
    }

    // Start and refresh.

    @Override
    public void prepare() {
        // prepare, initAppProvider and resetApp each just refresh the shared provider data.
        updateCommonProviderData();
    }

    @Override
    public void initAppProvider() {
        updateCommonProviderData();
    }

    @Override
    public void resetApp() {
        updateCommonProviderData();
    }

    @Override
    public void onAppStarted() {
        // Starts the background server-list fetch and returns before it finishes; prepareMainPage
        // does the same.
        updateServerList();
    }

    @Override
    public void prepareMainPage() {
        updateServerList();
    }

    @Override
    public void onValidCodeRequested() {
        refresh();
    }

    // Pages.

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        // The three start-main methods share enterMainPage's handling of the "from" value.
        enterMainPage(activity, bundle);
    }

    @Override
    public void startMainPage(Activity activity, Bundle bundle) {
        enterMainPage(activity, bundle);
    }

    @Override
    public void goToMain(Activity activity, Bundle bundle) {
        enterMainPage(activity, bundle);
    }

    @Override
    public void openWebView(Activity activity, Bundle bundle) {
        openWebPage(activity, bundle);
    }

    /** Opens the login page with the bundle's extras (none when it is null). */
    @Override
    public void goToLogin(Activity activity, Bundle bundle) {
        // Routes by ARouter path; with(bundle) copies the bundle's extras onto the route.
        Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
        if (bundle != null) {
            route.with(bundle);
        }
        route.navigation(activity);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        // The session is cleared before the login page opens, with the same bundle.
        SessionUtil.logout(activity);
        goToLogin(activity, bundle);
    }

    /**
     * Opens the country list for a result under requestCode. The list is the same for a new
     * account (register) and for a change.
     */
    @Override
    public void startCountrySelect(Activity activity, int requestCode, boolean register) {
        Intent intent = new Intent(activity, SplashCountrySelectActivity.class);
        // The "type" extra is "Change" whether or not register is set; the result arrives in the
        // activity's onActivityResult under requestCode.
        intent.putExtra("type", "Change");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void selectCountry(Activity activity, int requestCode, boolean register) {
        startCountrySelect(activity, requestCode, register);
    }

    /** The video messages, which the message center shows as "nice day". */
    @Override
    public void openNiceDay(Activity activity) {
        Postcard route = ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity");
        // The list screen gets the video-news layout id under the MessageCatalog.catalog key.
        route.withInt(MessageCatalog.catalog, IdRes.video_news_layout);
        route.navigation(activity);
    }

    /** This app has no login-record page, so nothing opens. */
    @Override
    public void openLoginRecord(Activity activity) {
    }

    @Override
    public Class<?> getNumberStatActivityClass() {
        return HumanLimitActivity.class;
    }

    /** Push notifications open the main screen, which routes the message. */
    @Override
    public Class<?> getPushMessageActivityClass() {
        return CCTVMainActivity.class;
    }
}
