package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Obtained through ProviderHub.getAppProvider(), which repeats the lookup on every call.
 */
public interface AppProvider extends IBaseProvider {
    boolean isDebuggable();

    void initContext(Context context);

    Context getContext();

    void setFlag(int flag);

    void setUrl(String url);

    void setServerHost(String host);

    void setTimeout(int timeout);

    void setMaxRetry(int maxRetry);

    void setAutoLogin(boolean autoLogin);

    void setLogEnabled(boolean enabled);

    void setRegion(String region);

    String getToken();

    int getNetworkType();

    int getRetryCount();

    String getHashOf(String value);

    String getSessionId();

    String getRegion();

    String getStringById(int id, Context context);

    String getNameById(int id);

    void clearSession();

    boolean isNetworkAvailable(Context context);

    void setStatusCode(int code);

    /**
     * ProviderHub.getSaasProvider reads this on every call: 101 picks the DCloud path and any
     * other value picks the Saas path.
     */
    int getServerType();

    String[] getSupportedLanguages();

    String getLanguage();

    String getAppVersionName();

    int getVersionCode();

    String getChannelName();

    String getAccountName();

    String getUserId();

    boolean isRememberPassword();

    boolean isPushEnabled();

    String getDeviceId(Context context);

    SimpleDateFormat getDateFormat();

    void closeActivity(Activity activity);

    void restartActivity(Activity activity);

    String getAccessToken();

    void reportEvent(String eventId, int eventType, String content, int result, String extra, String detail);

    int getPlatformType();

    int getAppMode();

    boolean isFirstLaunch();

    int compareAppVersion(AppVersionInfo appVersionInfo);

    Fragment getMainFragment();

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String getCacheDirPath(Context context);

    String getFilesDirPath(Context context);

    String getDeviceToken();

    boolean isFragmentAttached(Fragment fragment);

    String getServerAddress();

    void saveIntegerList(Context context, String key, ArrayList<Integer> values);

    /**
     * The key comes before the Context here, the reverse of saveIntegerList.
     */
    void saveIntegerListForUser(String key, Context context, ArrayList<Integer> values);

    ArrayList<Integer> getIntegerListForKey(String key, Context context);

    /**
     * Context comes first here, but getIntegerListForKey takes the key first.
     */
    HashSet<String> getStringSetForKey(Context context, String key);

    String getAppName(Context context);

    void syncConfig();

    void attachHandler(Handler handler);

    void clearCache();

    /**
     * Declares a checked Exception, so every caller must catch it or declare it.
     */
    void installPatch(String path) throws Exception;

    void handleNewIntent(Activity activity, Bundle bundle);

    void handleResume(Activity activity, Bundle bundle);

    void handleActivityBundle(Activity activity, Bundle bundle);

    void setStringValue(String key, String value);

    void putPair(String key, String value);

    void removeKey(String key);

    String getPermissionHint(Activity activity, int type, boolean show);

    /** The application context. */
    Context getAppContext();

    /** The directory where downloaded and recorded videos are kept. */
    String getRecordDirectory();

    /** The client type this app registers with the cloud (100 or 101). */
    void setClientType(int clientType);

    int getClientType();

    /** Clears the signed-in account's state, as after a country change. */
    void resetApp();

    int getAppType();

    /** The password of the signed-in account. */
    String getLoginPassword();

    String getLocaleCode();

    /** The country of the signed-in account, or the chosen country when there is none. */
    String getCountryInfo(Context context);

    String getSelectedCountry(Context context);
}
