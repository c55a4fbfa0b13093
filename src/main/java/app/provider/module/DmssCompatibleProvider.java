package app.provider.module;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The Class getters return raw types, so callers must cast any instance they create from them.
 */
public interface DmssCompatibleProvider extends IBaseProvider {
    Class getHomeActivityClass();

    Class getDeviceActivityClass();

    Class getForgetPwdActivityClass();

    Class getDeviceListActivityClass(boolean isCameraDeviceMgr);

    Class getSearchActivityClass();

    Class getDoorListActivityClass();

    Class getAccessListActivityClass();

    Class getMainActivityClass();

    Class getChannelSelectActivityClass();

    Fragment getDefaultFragment(Bundle bundle);

    Fragment getHomeFragment();

    Fragment createContentFragment();

    Fragment getMessageFragment();

    Fragment getAddDeviceFragment();

    Fragment getPlAreaSettingFragment();

    Fragment getPtzControlFragment();

    Fragment getDeviceManagerFragment();

    Fragment getAlarmListFragment();

    Fragment getSettingsFragment();

    Fragment getThumbUpFragment();

    Fragment getLocalAlarmListFragment();

    boolean isSelectedImageSupported();

    void returnToPlayPage(Activity activity);

    void openPage(Activity activity, Bundle bundle);

    boolean hasBackStack(Activity activity);

    boolean shouldFinish(Activity activity);

    Fragment createFragmentByTag(String tag);

    /**
     * Opens the local files page from a play page: its videos, or its pictures when videos is
     * false.
     */
    void openPictureBrowser(Activity activity, boolean videos);

    void attachFragment(Activity activity, Fragment fragment);

    boolean isCompatibleMode();

    Fragment getPlayFragment(Bundle bundle);

    Fragment getDoorPreviewFragment(Bundle bundle);

    Fragment getIndoorPlayFragment(Bundle bundle);

    Fragment getIndexFragment(boolean isMessageTab);

    Fragment createMapFragment(Bundle bundle);

    Fragment getPlaybackFragment(Bundle bundle);

    Fragment createLivePreviewFragment(Bundle bundle);

    Fragment getPreviewFragment(Bundle bundle);

    Fragment getPlayParentFragment(Bundle bundle, int type);

    void popBackStack(Activity activity);

    DialogFragment createDialogFragment();

    boolean isPreviewFragment(Fragment fragment);

    int getItemsXmlResId();

    boolean canAttachFragment(Activity activity);

    /*
     * Further pages and states that the screens ask for.
     */

    Fragment getFrameLoginFragment();

    /**
     * Starts the main screen with the bundle as its page data ("position" picks the page); with
     * no activity, from the application as a new task.
     */
    void showMainPage(Activity activity, Bundle bundle);

    /** Whether the main screen is open. */
    boolean isMainActivityAlive();

    /** Whether a user has entered the main screen and not logged out since. */
    boolean isLoggedIn();

    /** Whether Huawei push can't be used: no Huawei push token was received. */
    boolean isHwPushUnavailable();

    void saveOperateHistory();

    /** Whether the screen is a tablet's: the pad layouts. */
    boolean isPad();

    /** Whether the account is served by the new (DCloud, type 101) platform. */
    boolean isNewServer();

    /*
     * Product switches of this build, from its OEM settings.
     */

    /** Whether the main menu shows icons without labels. */
    boolean isIconOnlyMenu();

    /** Whether calendars mark days with records by a dot. */
    boolean isDotMarkerMode();

    /** Whether toasts show an error or success icon. */
    boolean isErrorToastEnabled();

    /** Whether adding door access devices is left out. */
    boolean isRestricted();

    /** Whether every alarm type opens its detail through one entry point. */
    boolean useUnifiedPushDetail();

    /** Whether alarm box messages are kept in the database. */
    boolean isMessageStoreEnabled();

    /** Whether a door call received in the foreground rings. */
    boolean isCallRingEnabled();

    /*
     * The other names that the screens use for the pages and states above.
     */

    default Class getPlayActivityClass() {
        return getHomeActivityClass();
    }

    default Class getIndexActivityClass() {
        return getHomeActivityClass();
    }

    default Class getForgetPwdActivity() {
        return getForgetPwdActivityClass();
    }

    default Class getForgetCloudPwdActivity() {
        return getForgetPwdActivityClass();
    }

    default Fragment getMeFragment() {
        return getSettingsFragment();
    }

    default Fragment getDeviceListFragment(Bundle bundle) {
        return getDoorPreviewFragment(bundle);
    }

    /** A door's live view, e.g. for an alarm part linked to a door (device id under "deviceId"). */
    default Fragment createDevicePreviewFragment(Bundle bundle) {
        return getDoorPreviewFragment(bundle);
    }

    /** A camera's live view, e.g. for an alarm part linked to a channel ("channel_id"). */
    default Fragment createChannelPreviewFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    default Fragment createPreviewFragment(Bundle bundle) {
        return getPreviewFragment(bundle);
    }

    default void goToLocalFiles(Activity activity, boolean videos) {
        openPictureBrowser(activity, videos);
    }

    default boolean isDmssCompatible() {
        return isCompatibleMode();
    }

    default boolean isHuaweiPushDisabled() {
        return isHwPushUnavailable();
    }

    default boolean isPadMode() {
        return isPad();
    }

    default boolean isTablet() {
        return isPad();
    }

    default boolean isHdVersion() {
        return isPad();
    }

    default boolean isLeftMenuShown() {
        return isPad();
    }

    default boolean isGridMode() {
        return isPad();
    }

    default boolean isLowerHeight() {
        return isPad();
    }

    default boolean isMessageTabActive() {
        return isPad();
    }

    default boolean shouldCenterArmButtons() {
        return isPad();
    }

    default boolean isDarkStyle() {
        return isPad();
    }

    default boolean isBlackStyle() {
        return isPad();
    }

    default boolean isDarkTheme() {
        return isPad();
    }
}
