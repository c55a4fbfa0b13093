/*
 * Implements the local-data provider interface as a thin layer over several preference stores:
 * DssConfigPreferencesUtils, GeneralConfig, PasswordConfig, SettingsPrefs, PreferencesHelper and
 * one raw SharedPreferences file, plus OEM feature flags from OEMMoudle. init must run before
 * other calls, because nearly every method reads through the stored context. Several setters write
 * the same store that a differently named getter reads; for example, setRetained and isLocalEmpty
 * share the auto-playback flag, and setLocalTitle and getLocalUserName share the alarm box device
 * value. A few methods return fixed values without touching storage.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import app.provider.GeneralConfig;
import app.provider.PasswordConfig;
import app.util.SettingsPrefs;
import eventreport.telberen.EventSettings;

import app.provider.module.DmssLocalDataProvider;
import app.provider3.ProviderHub;
import app.util.AppUtils;

import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodule.common.PushSubscriptionManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.Arrays;
import java.util.HashMap;

public class AppSettings implements DmssLocalDataProvider {
    /**
     * Set by init; every read or write below that takes no context argument goes through it.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean hasShownFavTips() {
        return DssConfigPreferencesUtils.getInstance(context).isShowFavTip();
    }

    @Override
    public boolean shouldShowPipCloseTip() {
        return GeneralConfig.getInstance(context).isFirstClosePicInPic();
    }

    @Override
    public boolean isLocalEmpty() {
        // Reads the auto-playback flag that setRetained writes.
        return GeneralConfig.getInstance(context).isAutoPlayback();
    }

    @Override
    public boolean isLocalReady() {
        return false;
    }

    @Override
    public boolean isLocalRetained() {
        // True only when the first selected country equals "VN", ignoring case; a null country
        // gives false.
        return "VN".equalsIgnoreCase(SettingsPrefs.getFirstSelectCountry(context));
    }

    @Override
    public boolean isLocalDisabled() {
        return true;
    }

    @Override
    public boolean isHardDecodeEnabled() {
        return DssConfigPreferencesUtils.getInstance(context).getHarddecoding();
    }

    @Override
    public boolean isAddTipShown() {
        return DssConfigPreferencesUtils.getInstance(context).isShowDeviceAddTip();
    }

    @Override
    public boolean hasShownPreviewListTips() {
        return DssConfigPreferencesUtils.getInstance(context).isShowPreviewTip();
    }

    @Override
    public boolean isOffline() {
        // Reads the flag that setUserExperienceEnabled stores, so it returns the enabled value
        // last passed there.
        return SettingsPrefs.isFlurryEnabled(context);
    }

    @Override
    public boolean isSyncing() {
        // True when the stored country appears in the dcloud_country array. Unlike
        // isLocalRetained, the match is exact and case-sensitive, and a null country gives false.
        // The array is loaded from resources on every call.
        String country = SettingsPrefs.getFirstSelectCountry(context);
        String[] countries = context.getResources().getStringArray(R.array.dcloud_country);
        return (country != null && Arrays.asList(countries).contains(country));
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void setPreviewListTipsShown(boolean shown) {
        // Read back by hasShownPreviewListTips.
        DssConfigPreferencesUtils.getInstance(context).setPreviewTipFlag(shown);
    }

    @Override
    public void setUserExperienceEnabled(boolean enabled) {
        // The static flag gets the inverse of enabled while the stored flag gets enabled. For example,
        // setUserExperienceEnabled(true) leaves EventSettings.enabled false and isOffline() true.
        EventSettings.enabled = !enabled;
        SettingsPrefs.setFlurryEnabled(context, enabled);
    }

    @Override
    public void setAddTipShown(boolean shown) {
        // Read back by isAddTipShown.
        DssConfigPreferencesUtils.getInstance(context).setDeviceAddTipFlag(shown);
    }

    @Override
    public void setShowPipCloseTip(boolean show) {
        // always stored as false, whatever is passed
        GeneralConfig.getInstance(context).setFirstClosePicInPic(false);
    }

    @Override
    public void setFavTipsShown(boolean shown) {
        // Read back by hasShownFavTips.
        DssConfigPreferencesUtils.getInstance(context).setFavTipFlag(shown);
    }

    @Override
    public void setShowing(boolean showing) {
        // Stores isFirstDoorChange in the is_first_change_subscribe file. commit blocks until the
        // value is written, whereas setShowPreviewHint uses apply on the same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstDoorChange", showing);
        editor.commit();
    }

    @Override
    public int getSEnhanceMode() {
        return DssConfigPreferencesUtils.getInstance(context).getDenoise();
    }

    @Override
    public String getLeaveMessagePath() {
        // Returns the identity string from GeneralConfig.
        return GeneralConfig.getInstance(context).getIdentity();
    }

    @Override
    public boolean isAutoCleanEnabled() {
        // Returns the picture-in-picture flag from GeneralConfig.
        return GeneralConfig.getInstance(context).isPictureInPicture();
    }

    @Override
    public String getLocalUserName() {
        // Reads the alarm box device value that setLocalTitle writes.
        return PasswordConfig.getInstance(context).getAlarmBoxDevice();
    }

    @Override
    public HashMap<String, String> getSummerTimeConfig(Context context) {
        // Uses the context argument, not the stored one, both to get the store and to read from
        // it.
        return DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
    }

    @Override
    public int getLocalCount() {
        return DssConfigPreferencesUtils.getInstance(context).getPushTime();
    }

    @Override
    public int getDefaultSplit() {
        return DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
    }

    @Override
    public int getDefaultSplitCount() {
        return DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
    }

    @Override
    public void setRetained(boolean hasLocalData) {
        // Writes the same flag that isLocalEmpty reads.
        GeneralConfig.getInstance(context).setAutoPlayback(hasLocalData);
    }

    @Override
    public int getLocalLimit() {
        // Reads the last page index that setLocalVersion writes.
        return GeneralConfig.getInstance(context).getLastPageIndex();
    }

    @Override
    public void setLocalVersion(int indexInOwnList) {
        GeneralConfig.getInstance(context).setLastPageIndex(indexInOwnList);
    }

    @Override
    public String getRecordMessages() {
        return DssConfigPreferencesUtils.getInstance(context).getCloudMsgID();
    }

    @Override
    public String getLastAccessDeviceIp() {
        return PasswordConfig.getInstance(context).getAccessDevice();
    }

    @Override
    public void setLastAccessDeviceIp(String ip) {
        // Read back by getLastAccessDeviceIp.
        PasswordConfig.getInstance(context).setAccessDevice(ip);
    }

    @Override
    public void setRecordMessages(String cloudMsgId) {
        // Read back by getRecordMessages.
        DssConfigPreferencesUtils.getInstance(context).setCloudMsgID(cloudMsgId);
    }

    @Override
    public void setLocalTitle(String deviceSN) {
        PasswordConfig.getInstance(context).setAlarmBoxDevice(deviceSN);
    }

    @Override
    public void deleteDeviceData(int deviceId, int deviceType) {
        // Only type 0 and 1 act; any other value removes nothing.
        if (deviceType == 0) {
            PushMessageManager.getInstance(context).removeMessagesByType(deviceId);
        } else if (deviceType == 1) {
            PushSubscriptionManager.getInstance().removeMessages(context,deviceId);
        }
    }

    @Override
    public String getPlatformUpdateTime(String key) {
        // A date string stored per key; it returns whatever setPlatformUpdateTime last wrote under
        // the same key.
        return PasswordConfig.getInstance(context).getLocalUpdatePlatformDate(key);
    }

    @Override
    public String getCountryCode() {
        return SettingsPrefs.getFirstSelectCountry(context);
    }

    @Override
    public void setPlatformUpdateTime(String key, String value) {
        PasswordConfig.getInstance(context).setLocalUpdatePlatformDate(key, value);
    }

    @Override
    public void saveSummerTimeConfig(Context context, HashMap<String, String> map) {
        // Like getSummerTimeConfig, this goes through the context argument rather than the stored
        // one.
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, map);
    }

    @Override
    public String getAppType() {
        // isDmssApp compares against this value.
        return "DMSS";
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean needHuaweiAdaptation() {
        return false;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public boolean isTablet() {
        // A smallest screen width of 600 dp or more counts as a tablet. It is read from the
        // current configuration, so the result can change after a configuration change.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public int getPlaybackDurationIndex() {
        return DssConfigPreferencesUtils.getInstance(context).getPrePlaybackTime();
    }

    @Override
    public int getMessageState() {
        // Returns 0 when no state has been stored yet.
        return PreferencesHelper.getInstance(context).getInt("message_state", 0);
    }

    @Override
    public void setMessageState(int state) {
        PreferencesHelper.getInstance(context).set("message_state", state);
    }

    @Override
    public boolean isNonWifiPlayAllowed() {
        return PreferencesHelper.getInstance(context).getBoolean("non_wifi_play_allowed");
    }

    @Override
    public void setNonWifiPlayAllowed(boolean allowed) {
        PreferencesHelper.getInstance(context).set("non_wifi_play_allowed", allowed);
    }

    /**
     * apply returns before the value reaches disk, unlike the commit in setShowing.
     */
    @Override
    public void setShowPreviewHint(boolean show) {
        // Kept beside the door page's flag that setShowing writes.
        context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstAlarmBoxChange", show).apply();
    }

    @Override
    public String getCurrentVersion() {
        return AppUtils.getVersionName(context);
    }

    @Override
    public String getOemId() {
        // Returns the OEM identifier that OEMMoudle holds.
        return OEMMoudle.instance().getIdentifier();
    }

    @Override
    public String getServiceHost() {
        return ProviderHub.getAppProvider().getBusinessUrl();
    }

    @Override
    public boolean isLocalPlayFragment(Fragment fragment) {
        return ProviderHub.getDmssPlayCompatibleProvider().isPlayFragment(fragment);
    }

    @Override
    public boolean isPortraitOnlyFragment(Fragment fragment) {
        return ProviderHub.getDmssPlayCompatibleProvider().isPortraitFragment(fragment);
    }

    @Override
    public boolean isDmssApp() {
        // True as long as getAppType returns the fixed value above.
        return "DMSS".equals(getAppType());
    }

    @Override
    public boolean isCloudRecordSupported() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    /**
     * This method and each flag method after it ask OEMMoudle about one named feature key; only
     * the key string differs.
     */
    @Override
    public boolean isGuideDisabled() {
        return OEMMoudle.instance().isEnabled("GuideDisabled");
    }

    @Override
    public boolean useAlternateGuideVideo() {
        return OEMMoudle.instance().isEnabled("AlternateGuideVideo");
    }

    @Override
    public boolean isCameraMessageHidden() {
        return OEMMoudle.instance().isEnabled("CameraMessageHidden");
    }

    @Override
    public boolean isBasePlusVersion() {
        return OEMMoudle.instance().isEnabled("BasePlusVersion");
    }

    @Override
    public boolean isCloudImportEnabled() {
        return OEMMoudle.instance().isEnabled("CloudImportEnabled");
    }

    @Override
    public boolean isLocalImportEnabled() {
        return OEMMoudle.instance().isEnabled("LocalImportEnabled");
    }

    @Override
    public boolean isDdnsHidden() {
        return OEMMoudle.instance().isEnabled("DdnsHidden");
    }

    @Override
    public boolean isFunctionLimited() {
        return OEMMoudle.instance().isEnabled("FunctionLimited");
    }

    @Override
    public boolean isSaasReportEnabled() {
        return OEMMoudle.instance().isEnabled("SaasReportEnabled");
    }

    @Override
    public boolean isPlatformUpdateEnabled() {
        return OEMMoudle.instance().isEnabled("PlatformUpdateEnabled");
    }

    @Override
    public boolean needsLoadingDialog() {
        return OEMMoudle.instance().isEnabled("LoadingDialog");
    }

    @Override
    public boolean needLetterListMargin() {
        return OEMMoudle.instance().isEnabled("LetterListMargin");
    }

    @Override
    public boolean useAlternateClientType() {
        return OEMMoudle.instance().isEnabled("AlternateClientType");
    }

    @Override
    public boolean isDCloudEnabled() {
        return OEMMoudle.instance().isEnabled("DCloudEnabled");
    }
}
