package app.provider.module;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Each setter and getter here is a separate interface method. Nothing in the interface ties a
 * setter to its matching getter, so any round-trip behavior depends on the implementation.
 */
public interface DmssLocalDataProvider extends IBaseProvider {
    boolean isAddTipShown();

    boolean isLocalDisabled();

    boolean isLoaded();

    boolean isSyncing();

    String getCountryCode();

    String getLastAccessDeviceIp();

    int getLocalCount();

    String getLeaveMessagePath();

    boolean isLocalEmpty();

    boolean isOfflineMode();

    int getDefaultSplitCount();

    String getPlatformUpdateTime(String account);

    HashMap<String, String> getSummerTimeConfig(Context context);

    String getAppType();

    boolean needHuaweiAdaptation();

    boolean isLocalReady();

    int getLocalLimit();

    /**
     * Removes the push messages kept for a device: deviceType 0 those of the message list, 1 those
     * of the subscriptions.
     */
    void deleteDeviceData(int deviceId, int deviceType);

    void setPlatformUpdateTime(String account, String time);

    int getDefaultSplit();

    void setPreviewListTipsShown(boolean shown);

    void setLocalVersion(int version);

    /**
     * Takes a concrete HashMap, matching the type getSummerTimeConfig returns.
     */
    void saveSummerTimeConfig(Context context, HashMap<String, String> map);

    void setRetained(boolean retained);

    void setRecordMessages(String record);

    void setLastAccessDeviceIp(String ip);

    void setShowPipCloseTip(boolean show);

    void setAddTipShown(boolean shown);

    void setShowing(boolean showing);

    void setLocalTitle(String title);

    void setFavTipsShown(boolean shown);

    void setUserExperienceEnabled(boolean enabled);

    boolean isHardDecodeEnabled();

    String getRecordMessages();

    int getSEnhanceMode();

    boolean isAutoCleanEnabled();

    boolean isLocalRetained();

    String getLocalUserName();

    boolean hasShownFavTips();

    boolean shouldShowPipCloseTip();

    boolean isOffline();

    boolean hasShownPreviewListTips();

    /*
     * Further settings that the screens read.
     */

    Context getAppContext();

    /** Whether the screen is a tablet's (smallest width of 600dp or more): the pad layouts. */
    boolean isTablet();

    /** The index of the time that playback starts before an event (0 to 4). */
    int getPlaybackDurationIndex();

    int getMessageState();

    void setMessageState(int state);

    /** Whether the user let live view and playback run on a mobile network. */
    boolean isNonWifiPlayAllowed();

    void setNonWifiPlayAllowed(boolean allowed);

    /** Whether the alarm box page shows its preview hint. */
    void setShowPreviewHint(boolean show);

    String getCurrentVersion();

    String getOemId();

    /** The business server that the REST client is set up with. */
    String getServiceHost();

    boolean isLocalPlayFragment(Fragment fragment);

    boolean isPortraitOnlyFragment(Fragment fragment);

    boolean isDmssApp();

    boolean isCloudRecordSupported();

    /*
     * Product switches of this build, from its OEM settings.
     */

    boolean isGuideDisabled();

    boolean useAlternateGuideVideo();

    boolean isCameraMessageHidden();

    boolean isBasePlusVersion();

    boolean isCloudImportEnabled();

    boolean isLocalImportEnabled();

    boolean isDdnsHidden();

    boolean isFunctionLimited();

    boolean isSaasReportEnabled();

    boolean isPlatformUpdateEnabled();

    boolean needsLoadingDialog();

    /** Whether the country index list needs a top and bottom margin. */
    boolean needLetterListMargin();

    /** Whether the app registers with the cloud as client type 101 instead of 100. */
    boolean useAlternateClientType();

    /** Whether accounts are on the DCloud platform. */
    boolean isDCloudEnabled();

    /*
     * The other names that the screens use for the settings above.
     */

    default String isFirstSelectCountry() {
        return getCountryCode();
    }

    default void setCurrentDeviceIp(String ip) {
        setLastAccessDeviceIp(ip);
    }

    default String getDownloadPath() {
        return getLeaveMessagePath();
    }

    default int getDefaultPreviewPage() {
        return getLocalLimit();
    }

    default void saveUpgradeInfo(String account, String time) {
        setPlatformUpdateTime(account, time);
    }

    /** Whether the selected country's accounts are on the DCloud platform. */
    default boolean isDCloudSelectCountry() {
        return isSyncing();
    }

    default boolean isCloudAccountMode() {
        return isSyncing();
    }

    default boolean isAlternateLoginMode() {
        return isSyncing();
    }

    default boolean isEnabled() {
        return isDCloudEnabled();
    }

    default boolean isSettingTitleMode() {
        return isLoaded();
    }

    default boolean isEasyViewerApp() {
        return isLoaded();
    }

    default boolean isEasyViewerVariant() {
        return isOfflineMode();
    }

    default boolean isFullVersion() {
        return isDmssApp();
    }

    default boolean isGuideSkipped() {
        return isGuideDisabled();
    }

    default boolean isDdnsDisabled() {
        return isDdnsHidden();
    }

    default boolean isImportDeviceEnabled() {
        return isCloudImportEnabled() || isLocalImportEnabled();
    }

    default boolean isReadOnly() {
        return needHuaweiAdaptation();
    }

    default boolean isTallTitleBarEnabled() {
        return needHuaweiAdaptation();
    }

    default boolean isLocalDataSupported() {
        return needHuaweiAdaptation();
    }

    /*
     * The pad layouts (wide, landscape, white title icons, dark play pages) under the names that
     * the screens use.
     */

    default boolean isPad() {
        return isTablet();
    }

    default boolean isPadMode() {
        return isTablet();
    }

    default boolean isTabletMode() {
        return isTablet();
    }

    default boolean isTabletLayout() {
        return isTablet();
    }

    default boolean isLargeScreen() {
        return isTablet();
    }

    default boolean isLandscapeMode() {
        return isTablet();
    }

    default boolean isCompactLayout() {
        return isTablet();
    }

    default boolean isWideLayout() {
        return isTablet();
    }

    default boolean isGridLayout() {
        return isTablet();
    }

    default boolean isHdVersion() {
        return isTablet();
    }

    default boolean isDarkTheme() {
        return isTablet();
    }

    default boolean isDarkMode() {
        return isTablet();
    }

    default boolean useWhiteTitleIcons() {
        return isTablet();
    }

    default boolean isTitleAlwaysShown() {
        return isTablet();
    }

    default boolean isOrientationLocked() {
        return isTablet();
    }

    default boolean isRotationAllowed() {
        return isTablet();
    }

    default boolean isCalendarModeEnabled() {
        return isTablet();
    }

    default boolean isCloseButtonHidden() {
        return isTablet();
    }

    default boolean isTitleLeftImageHidden() {
        return isTablet();
    }

    default boolean isCloudSel() {
        return isTablet();
    }
}
