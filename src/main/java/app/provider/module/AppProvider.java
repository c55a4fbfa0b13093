package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Obtained through ProviderHub.getAppProvider(), which repeats the lookup on every call. It is the
 * host's AppProvider (app.core.common.module.api) under the names that the modules call; several
 * names stand for one value: the server type (100 domestic, 101 DCloud), the current server
 * address, the cloud key pair, the push registration id and the language code.
 */
public interface AppProvider extends app.core.common.module.api.AppProvider {
    boolean canEnterMainPage();

    void rePush(Context context);

    Context getContext();

    void setAccountMode(int accountMode);

    void setAppId(String appId);

    void savePhone(String phone);

    void setCurrentPlatform(int platform);

    void setMaxRetry(int maxRetry);

    void setPushIdRegistered(boolean registered);

    void setPushRegistered(boolean registered);

    void saveSessionId(String sessionId);

    String getAccount();

    int getAccountMode();

    int getCurrentPlatform();

    String getLocalizedText(String text);

    String getSessionId();

    String getRegion();

    String getStringById(int id, Context context);

    String getNameById(int id);

    void prepare();

    boolean isPushRegistered(Context context);

    void setLoginMode(int loginMode);

    /**
     * ProviderHub.getSaasProvider reads this on every call: 101 picks the DCloud path and any
     * other value picks the Saas path.
     */
    int getServerType();

    String[] getSavedAccounts();

    String getAppId();

    String getAppKey();

    int getLoginMode();

    String getClientId();

    String getAccountName();

    String getUserId();

    boolean isFlashlightHidden();

    boolean isPushRegistered();

    String getCountry(Context context);

    SimpleDateFormat getDateFormat();

    void openLoginRecord(Activity activity);

    void openNiceDay(Activity activity);

    String getGoogleToken();

    void connectServer(String p2pAddress, int p2pPort, String pssAddress, int pssPort, String user, String password);

    int getPlatformType();

    int getAppMode();

    boolean isNiceDayEnabled();

    int getUpdateType(AppVersionInfo appVersionInfo);

    Fragment getWebViewFragment();

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String getCountryCode(Context context);

    String getFilesDirPath(Context context);

    String getDeviceToken();

    boolean handleBackPressed(Fragment fragment);

    String getServerAddress();

    void saveIntegerList(Context context, String key, ArrayList<Integer> values);

    /**
     * The key comes before the Context here, the reverse of saveIntegerList.
     */
    void saveIntegerListForUser(String key, Context context, ArrayList<Integer> values);

    ArrayList<Integer> getIntegerListForUser(String key, Context context);

    /**
     * Context comes first here, but getIntegerListForUser takes the key first.
     */
    HashSet<String> getStringSetForKey(Context context, String key);

    String getPushId(Context context);

    void onAppStarted();

    void checkAppVersion(Handler handler);

    void prepareMainPage();

    /**
     * Declares a checked Exception, so every caller must catch it or declare it.
     */
    void installPatch(String path) throws Exception;

    void startMainActivity(Activity activity, Bundle bundle);

    void startMainPage(Activity activity, Bundle bundle);

    void goToMain(Activity activity, Bundle bundle);

    void setAccessKeys(String accessKey, String secretKey);

    void putPair(String key, String value);

    void saveUserId(String userId);

    void startCountrySelect(Activity activity, int requestCode, boolean register);

    /** The application context. */
    Context getAppContext();

    /** The directory where downloaded and recorded videos are kept. */
    String getRecordDirectory();

    /** The client type this app registers with the cloud (100 or 101). */
    void setClientType(int clientType);

    int getClientType();

    /** Refreshes the shared account data after a country change. */
    void resetApp();

    int getAppType();

    /** The password of the signed-in account. */
    String getLoginPassword();

    String getLocaleCode();

    /** The country chosen in the app, as getSelectedCountry. */
    String getCountryInfo(Context context);

    String getSelectedCountry(Context context);

    /* The server type under the names that the modules use (100 domestic, 101 DCloud). */

    int getLoginType();

    void setLoginType(int loginType);

    int getLoginStatus();

    void setLoginStatus(int loginStatus);

    int getEnterpriseType();

    int getAppCode();

    int getPlatform();

    /* The key pair that signs the cloud requests, under the names that the modules use. */

    void setAccessKey(String accessKey, String secretKey);

    void setAppKeys(String accessKey, String secretKey);

    void setRequestKeys(String accessKey, String secretKey);

    void saveCredentials(String accessKey, String secretKey);

    void storeCredentials(String accessKey, String secretKey);

    void setLoginInfo(String accessKey, String secretKey);

    void prepareLogin(String accessKey, String secretKey);

    /** The signed-in user's key pair for the open platform (as setResetParams). */
    void setUserInfo(String user, String password);

    /** Keeps the credentials of the last login; getLoginAccount and getLoginPassword read them. */
    void cacheCredentials(String account, String password);

    void setCurrentAccount(String account);

    String getLoginAccount();

    /* The address of the current cloud server ("host:port"), under the names that the modules use. */

    String getIds();

    String getLastAccount();

    String getUsername();

    String getBusinessUrl();

    String getServerHost();

    String getPushAppId();

    /* The language code sent with the push registration, under the names that the modules use. */

    String getClientInfo();

    String getPushAccount();

    String getPushChannel();

    String getPushIdToken();

    /* The open platform. */

    String getHost();

    int getPort();

    String getAppSecret();

    /* The push registration id (JSON with "way" and "token"). */

    String getRegisterId(Context context);

    String getRegisterId();

    String getPushRegisterId();

    String getPushInfo(Context context);

    String getPushToken(Context context);

    boolean isPushIdRegistered();

    /**
     * Registers (type 1 with the room number, 2 without) or removes (type 3) a doorbell's push to
     * this phone on the device.
     */
    boolean setDevicePush(long loginHandle, String registerId, String appId, long period, int type, String deviceId, String deviceName, String roomNo);

    /* Error texts. */

    /** type "talk" takes the intercom texts. */
    String getErrorMessage(Context context, int errorCode, String type);

    String getErrorTip(int errorCode, Context context);

    String getErrorDescription(int errorCode, Context context);

    String getSenseMethodString(String senseMethod);

    /* Whether the screen is a tablet's. */

    boolean isPad();

    boolean isTablet();

    boolean isTabletMode();

    boolean isLargeLayout();

    /* Switches of this build (OEM settings). */

    int getAccountLockMode();

    int getDisplayMode();

    int getEncryptMode();

    int getMessageFormatMode();

    int getParallelDecryptFlag();

    int getPasswordLevel();

    int getProtocolCheckMode();

    int getQueryMode();

    boolean isPlatformUpgradeSupported();

    boolean isPushMessageSaveEnabled();

    /** The build flavor. */
    String getAppVariant();

    /* State kept for the modules. */

    int getAlarmNotifyMode();

    void setAlarmNotifyMode(int mode);

    int getDeviceModeType();

    void setDeviceModeType(int mode);

    /** The message tab shown last (saved). */
    int getMessageTab();

    void setMessageTab(int tab);

    int getMessageType();

    /** The IP of the alarm box shown last (saved). */
    String getLastAlarmDevice();

    void saveLastAlarmDevice(String deviceIp);

    String getUserId(Context context);

    /** The country chosen in the app, as getSelectedCountry. */
    String getAppType(Context context);

    String getRecordDir();

    /* Pages. */

    void goToLogin(Activity activity, Bundle bundle);

    /** Signs the account out and opens the login page. */
    void logout(Activity activity, Bundle bundle);

    void openWebView(Activity activity, Bundle bundle);

    void selectCountry(Activity activity, int requestCode, boolean register);

    Class<?> getNumberStatActivityClass();

    Class<?> getPushMessageActivityClass();

    void initAppProvider();

    void onValidCodeRequested();
}
