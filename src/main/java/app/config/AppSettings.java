package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.provider.GeneralConfig;
import app.provider.PasswordConfig;
import app.util.SettingsPrefs;
import eventreport.telberen.EventSettings;

import app.provider.module.DmssLocalDataProvider;

import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodule.common.PushSubscriptionManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Maps each DmssLocalDataProvider accessor onto one stored setting. The context field is null
 * until init runs, and every method that reads or writes a setting through it depends on that.
 */
public class AppSettings implements DmssLocalDataProvider {
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isLocalEnabled() {
        return DssConfigPreferencesUtils.getInstance(context).isShowFavTip();
    }

    @Override
    public boolean hasLocalData() {
        return GeneralConfig.getInstance(context).isFirstClosePicInPic();
    }

    @Override
    public boolean isLocalEmpty() {
        return GeneralConfig.getInstance(context).isAutoPlayback();
    }

    @Override
    public boolean isLocalReady() {
        return false;
    }

    @Override
    public boolean isLocalRetained() {
        // Calling equalsIgnoreCase on the literal makes a null country return false, and "VN"
        // matches in any case.
        return "VN".equalsIgnoreCase(SettingsPrefs.getFirstSelectCountry(context));
    }

    @Override
    public boolean isLocalDisabled() {
        return true;
    }

    @Override
    public boolean isLocalValid() {
        return DssConfigPreferencesUtils.getInstance(context).getHarddecoding();
    }

    @Override
    public boolean isLocalAvailable() {
        return DssConfigPreferencesUtils.getInstance(context).isShowDeviceAddTip();
    }

    @Override
    public boolean isLocalActive() {
        return DssConfigPreferencesUtils.getInstance(context).isShowPreviewTip();
    }

    @Override
    public boolean isCacheCleared() {
        return SettingsPrefs.isFlurryEnabled(context);
    }

    @Override
    public boolean isSyncing() {
        String c = SettingsPrefs.getFirstSelectCountry(context);
        String[] countries = context.getResources().getStringArray(R.array.dcloud_country);
        // List.contains compares with equals, so unlike isLocalRetained this match is
        // case-sensitive. A null country is excluded before the lookup.
        return (c != null && Arrays.asList(countries).contains(c));
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void setLocalEnabled(boolean b) {
        // Read back by isLocalActive.
        DssConfigPreferencesUtils.getInstance(context).setPreviewTipFlag(b);
    }

    @Override
    public void setAutoClean(boolean b) {
        // The static flag gets the inverse of b while the stored flag gets b. For example,
        // setAutoClean(true) leaves EventSettings.enabled false and isCacheCleared() true.
        EventSettings.enabled = !b;
        SettingsPrefs.setFlurryEnabled(context, b);
    }

    @Override
    public void setSyncing(boolean b) {
        // Read back by isLocalAvailable.
        DssConfigPreferencesUtils.getInstance(context).setDeviceAddTipFlag(b);
    }

    @Override
    public void setCleared(boolean b) {
        // always stored as false, whatever is passed
        GeneralConfig.getInstance(context).setFirstClosePicInPic(false);
    }

    @Override
    public void setReadOnly(boolean b) {
        // Read back by isLocalEnabled.
        DssConfigPreferencesUtils.getInstance(context).setFavTipFlag(b);
    }

    @Override
    public void setLoaded(boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstDoorChange", b);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    @Override
    public int getLocalVersion() {
        return DssConfigPreferencesUtils.getInstance(context).getDenoise();
    }

    @Override
    public String getLocalPath() {
        return GeneralConfig.getInstance(context).getIdentity();
    }

    @Override
    public boolean isAutoCleanEnabled() {
        return GeneralConfig.getInstance(context).isPictureInPicture();
    }

    @Override
    public String getLocalUserName() {
        return PasswordConfig.getInstance(context).getAlarmBoxDevice();
    }

    @Override
    public HashMap<String, String> loadLocalMap(Context context) {
        // Uses the context parameter rather than the field, so it does not depend on init.
        return DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
    }

    @Override
    public int getLocalCount() {
        return DssConfigPreferencesUtils.getInstance(context).getPushTime();
    }

    @Override
    public int getLocalIndex() {
        return DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
    }

    @Override
    public int getLocalStatus() {
        return DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
    }

    @Override
    public void setRetained(boolean hasLocalData) {
        // Read back by isLocalEmpty.
        GeneralConfig.getInstance(context).setAutoPlayback(hasLocalData);
    }

    @Override
    public int getLocalLimit() {
        return GeneralConfig.getInstance(context).getLastPageIndex();
    }

    @Override
    public void setLocalVersion(int indexInOwnList) {
        // Read back by getLocalLimit.
        GeneralConfig.getInstance(context).setLastPageIndex(indexInOwnList);
    }

    @Override
    public String getLocalDirectory() {
        return DssConfigPreferencesUtils.getInstance(context).getCloudMsgID();
    }

    @Override
    public String getLocalOwner() {
        return PasswordConfig.getInstance(context).getAccessDevice();
    }

    @Override
    public void setLocalId(String s) {
        // Read back by getLocalOwner.
        PasswordConfig.getInstance(context).setAccessDevice(s);
    }

    @Override
    public void setLocalOwner(String s) {
        // Read back by getLocalDirectory.
        DssConfigPreferencesUtils.getInstance(context).setCloudMsgID(s);
    }

    @Override
    public void setLocalTitle(String s) {
        // Read back by getLocalUserName.
        PasswordConfig.getInstance(context).setAlarmBoxDevice(s);
    }

    @Override
    public void setRange(int type, int index) {
        // Only index 0 and 1 act; any other value removes nothing.
        if (index == 0) {
            PushMessageManager.getInstance(context).removeMessagesByType(type);
        } else if (index == 1) {
            PushSubscriptionManager.getInstance().removeMessages(context,type);
        }
    }

    @Override
    public String getLocalValueByKey(String key) {
        return PasswordConfig.getInstance(context).getLocalUpdatePlatformDate(key);
    }

    @Override
    public String getLocalId() {
        return SettingsPrefs.getFirstSelectCountry(context);
    }

    @Override
    public void putLocalValue(String key, String value) {
        PasswordConfig.getInstance(context).setLocalUpdatePlatformDate(key, value);
    }

    @Override
    public void saveLocalMap(Context context, HashMap<String, String> map) {
        // Uses the context parameter rather than the field, so it does not depend on init.
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, map);
    }

    @Override
    public String getLocalTitle() {
        return "DMSS";
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isLocalLocked() {
        return false;
    }
}
