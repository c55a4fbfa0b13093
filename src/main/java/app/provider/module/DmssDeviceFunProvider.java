package app.provider.module;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Every fragment factory takes a Bundle, and createFunFragment also takes a flag.
 */
public interface DmssDeviceFunProvider extends IBaseProvider {
    Class getFunActivityClass();

    Class getFunListClass();

    Fragment createFunFragment(Bundle bundle, boolean isRefresh);

    Fragment createFunListFragment(Bundle bundle);

    Fragment createFunDetailFragment(Bundle bundle);

    Fragment createFunSettingFragment(Bundle bundle);

    /** Whether the pages are laid out for a tablet (smallest width of 600dp or more). */
    default boolean isPadMode() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Same as isPadMode. */
    default boolean isTablet() {
        return isPadMode();
    }

    /*
     * The names the screens call the device module's pages by; each hands on to the method above
     * that builds it.
     */

    /** The device home page; isRefresh builds a new one instead of the kept one. */
    default Fragment createHomeFragment(Bundle bundle, boolean isRefresh) {
        return createFunFragment(bundle, isRefresh);
    }

    /** The alarm box page. */
    default Fragment getAlarmFragment(Bundle bundle) {
        return createFunSettingFragment(bundle);
    }

    default Fragment getAlarmBoxFragment() {
        return createFunSettingFragment(null);
    }

    /** The device management list. */
    default Fragment getDeviceManagerFragment() {
        return createFunListFragment(null);
    }

    /** The summer time page of the device time settings. */
    default Class getApiAccountProvider() {
        return getFunActivityClass();
    }

    /** The page of a door's left messages. */
    default Class getDeviceDetailActivity() {
        return getFunListClass();
    }

    /*
     * The pages of the main screen's menu and of an alarm's event tabs.
     */

    Fragment createLivePreviewFragment(Bundle bundle);

    Fragment getPreviewFragment(Bundle bundle);

    Fragment getPreviewNavFragment(Bundle bundle);

    Fragment getPlayParentFragment(Bundle bundle, int mode);

    Fragment getDoorFragment(Bundle bundle);

    Fragment getFilePlayFragment(String filePath);

    Fragment getCloudPlaybackFragment(Bundle bundle);

    Fragment getCloudFragment();

    Fragment getFavoriteFragment();

    Fragment getAlarmControlFragment();

    Fragment getLocalFileFragment();

    Fragment getSettingsFragment();

    /** The message page. */
    Fragment getMessageFragment(Bundle bundle);

    /** The page the main screen's message entry opens: the message page. */
    Fragment getDefaultFragment();

    Fragment newVideoFragment(Bundle bundle);

    Fragment newPhotoFragment(Bundle bundle);

    Fragment newLiveFragment(Bundle bundle);

    Fragment newAlarmBoxFragment(Bundle bundle);

    /** Whether the main menu is in its icon-only style, where its items are not dragged. */
    boolean isEditMode();

    /** The play features of this app, e.g. "PTZ,FishEye,...". */
    String getFeatures();

    /** Opens adding a device, by the given add way (100: scan a code). */
    void startAddDevice(Activity activity, int addWay);
}
