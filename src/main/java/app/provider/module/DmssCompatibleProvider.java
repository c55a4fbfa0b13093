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

    Class getLoginActivityClass();

    Class getSettingsActivityClass();

    Class getSnapClass(boolean flag);

    Class getSearchActivityClass();

    Class getPlaybackActivityClass();

    Class getCloudClass();

    Class getDeviceDetailClass();

    Class getWelcomeClass();

    Fragment getLivePreviewFragment();

    Fragment getHomeFragment();

    Fragment getPlayFragment();

    Fragment getMessageFragment();

    Fragment getAlarmFragment();

    Fragment getDeviceListFragment();

    Fragment getMineFragment();

    Fragment getDefaultFragment();

    Fragment getDeviceFragment();

    Fragment getAboutFragment();

    Fragment getTimelineFragment();

    Fragment getStatusFragment();

    boolean isTabSelected();

    void openMainPage(Activity activity);

    void openPage(Activity activity, Bundle bundle);

    boolean canExit(Activity activity);

    boolean checkPermission(Activity activity);

    Fragment createFragmentByTag(String tag);

    void setFullscreen(Activity activity, boolean fullscreen);

    void showFragment(Activity activity, Fragment fragment);

    boolean isCompatibleMode();

    Fragment createSettingsFragment(Bundle bundle);

    /**
     * Same signature as DmssPlayCompatibleProvider.createSnapFragment. A class implementing both
     * interfaces has one method that serves both.
     */
    Fragment createSnapFragment(Bundle bundle);

    /**
     * Same signature as DmssPlayCompatibleProvider.createPlaybackFragment. A class implementing
     * both interfaces has one method that serves both.
     */
    Fragment createPlaybackFragment(Bundle bundle);

    Fragment createHomeFragment(boolean flag);

    Fragment createMapFragment(Bundle bundle);

    Fragment createRecordFragment(Bundle bundle);

    Fragment createLivePreviewFragment(Bundle bundle);

    Fragment createPlayFragment(Bundle bundle);

    Fragment createFragmentWithType(Bundle bundle, int type);

    void refreshMainPage(Activity activity);

    DialogFragment createUpgradeDialog();

    boolean isFragmentVisible(Fragment fragment);

    int getTabCount();

    boolean isActivityVisible(Activity activity);

    /** Whether the screen is a tablet's (smallest width of 600dp or more). */
    default boolean isPad() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the main menu shows icons without labels (OEM setting "IconOnlyMenu"). */
    default boolean isIconOnlyMenu() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("IconOnlyMenu");
    }

    /** Whether calendars mark days with records by a dot (OEM setting "DotMarkerMode"). */
    default boolean isDotMarkerMode() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("DotMarkerMode");
    }

    /** Whether toasts show an error or success icon (OEM setting "ErrorToastEnabled"). */
    default boolean isErrorToastEnabled() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("ErrorToastEnabled");
    }

    /** Whether the account is served by the new (DCloud, type 101) platform. */
    default boolean isNewServer() {
        return app.provider3.ProviderHub.getAppProvider().getServerType() == 101;
    }
}
