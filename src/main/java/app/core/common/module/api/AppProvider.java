/*
 * Declares how shared modules reach the host application, on top of IBaseProvider. It holds no
 * code, so all behaviour lives in the implementing class. Its methods fall into groups that
 * callers use together: server type and URL selection, keys and open-API credentials, push
 * registration flags and tokens, message filter types, alarm settings stored per key, and hooks
 * into the host's activities, fragments and pages.
 */
package app.core.common.module.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The host application's services as the host-side app provider offers them: server addresses
 * and keys, push registration, message filters, alarm settings and the host's pages.
 */
public interface AppProvider extends IBaseProvider {

    void updateCommonProviderData();

    String getTokenServerAddress();

    /**
     * setServerType and getServerType form a pair. getServerUrl takes a type argument, so it can
     * look up a type other than the one that is set.
     */
    void setServerType(int serverType);

    String getServerUrl(int serverType);

    int getServerType();

    String getCurrentServerUrl();

    String getSecretKey();

    String getAccessKey();

    void setResetParams(String address, String deviceId);

    void removeCloudSetting(String address, String deviceId);

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    void setProvider(String provider);

    SimpleDateFormat getDateFormat();

    BaseFragment getMainFragment();

    Context getContext();

    void executeCommand(String cmd);

    void openWebPage(Activity activity, Bundle bundle);

    void enterMainPage(Activity activity, Bundle bundle);

    void handleBundle(Activity activity, Bundle bundle);

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    int checkVersion(AppVersionInfo appVersionInfo);

    String getDownloadMessage(Activity activityContext, int msgid, boolean isDownload);

    String getPushWay(Context context);

    /**
     * The local and cloud filter types each have their own getter and setter, apart from the
     * general pair at getMessageFilterType and setMessageFilterType.
     */
    int getLocalMessageFilterType();

    int getCloudMessageFilterType();

    void setLocalMessageFilterType(int messageFilterType);

    void setCloudMessageFilterType(int messageFilterType);

    /**
     * Pairs with setPushAgreed at the end of the interface; both take a Context.
     */
    boolean isPushAgreed(Context context);

    int getMessageFilterType();

    void setMessageFilterType(int messageFilterType);

    int getAppType();

    boolean isSupported();

    /**
     * The phone id and push id sent flags are read here and written through setPhoneIdSent and
     * setPushIdSent below.
     */
    boolean isPhoneIdSent();

    boolean hasAccountInfo();

    boolean isPushIdSent();

    void setPhoneIdSent(boolean isSent);

    void setPushIdSent(boolean isSent);

    void updateServerList();

    void setPushToken(String pushToken);

    String getFirebaseId();

    String getPushRegisterId(Context context);

    String getHuaweiToken(Context context);

    String getPushToken();

    String getVideoFolderPath();

    void setServerAddress(String regist);

    void refresh();

    void initLoginSdk(String address, int port, String callBackAddr, int callBackPort, String user, String session);

    /**
     * Declared to throw any Exception, so every caller must catch it or rethrow it.
     */
    void processFile(String file) throws Exception;

    String getSelectedCountry(Context context);

    boolean onFragmentBack(Fragment fragment);

    void setHandler(Handler handler);

    String getOpenApiAppId();

    String[] getMessageKey();

    String getOpenApiAppSecret();

    String getOpenApiAddress();

    String getLocaleCode();

    String getErrorMessage(int errorId, Context context);

    int getOpenPort();

    /**
     * The alarm configuration is keyed by the technic type string, the same key that
     * saveAlarmConfig takes.
     */
    ArrayList<Integer> loadAlarmConfig(String technicType, Context context);

    void saveAlarmConfig(String technicType, Context context, ArrayList<Integer> alarmConfigList);

    /**
     * Alarm numbers are keyed by cloud device id. loadAlarmNums takes the same key but returns a
     * HashSet of strings, not a list of integers.
     */
    void saveAlarmNums(Context context, String cloudDeviceID, ArrayList<Integer> alarmNums);

    HashSet<String> loadAlarmNums(Context context, String cloudDeviceID);

    String getAlarmString(String in);

    void setPushAgreed(Context context);
}
