package app.provider.module;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shares the "/DMSSDeviceModule" path prefix with the function provider and the video-encryption
 * callback in ProviderHub.
 */
public interface DmssDeviceCompatibleProvider extends IBaseProvider {
    Class getDeviceActivityClass();

    Class getDeviceEditClass();

    boolean isDeviceFragment(Fragment fragment);

    Fragment getDeviceDetailFragment();

    Fragment getDeviceSettingFragment();

    Fragment getDeviceEditFragment();

    Fragment createDeviceFragment(boolean isRefresh);

    /**
     * Declared with concrete HashMap and ArrayList types, so implementations cannot return other
     * Map or List kinds.
     */
    HashMap<String, ArrayList<Integer>> getDeviceChannelMap();

    int getDeviceCount();

    /** The channels of the alarm box push subscription, by push type. */
    default HashMap<String, ArrayList<Integer>> getPushChannelMap() {
        return getDeviceChannelMap();
    }

    /** The row layout of the time zone list. */
    default int getDecodeProvider() {
        return getDeviceCount();
    }

    /** Whether favourite channel lists show no check boxes (OEM setting "StandardFavorite"). */
    default boolean isStandard() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("StandardFavorite");
    }
}
