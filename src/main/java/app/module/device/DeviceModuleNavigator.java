/*
 * Supplies device pages, activity classes and channel data for callers of the device-compatible
 * provider interface. Most methods build a new page on each call. The home page, however, is kept
 * in the homeFragment field and returned again until a refresh is requested. init and uninit do
 * nothing.
 */
package app.module.device;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ids.alt.LayoutRes;
import app.provider.module.DmssDeviceCompatibleProvider;

import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceModuleNavigator implements DmssDeviceCompatibleProvider {
    /**
     * The cached home page. It is null until the first createDeviceFragment call and is replaced
     * whenever isRefresh is true.
     */
    private HomeFragment homeFragment;

    @Override
    public Fragment getDeviceDetailFragment() {
        return new AccessControlFragment();
    }

    @Override
    public Fragment getDeviceSettingFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment createDeviceFragment(boolean isRefresh) {
        // Example: calls with false, false, true, false return pages A, A, B, B. Only the first
        // call, where the field is null, and the refresh call create a new HomeFragment.
        if (homeFragment == null || isRefresh) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    @Override
    public Class getDeviceActivityClass() {
        return SummerTimeActivity.class;
    }

    @Override
    public boolean isDeviceFragment(Fragment fragment) {
        // True only for an AlarmBoxFragment, the class getDeviceSettingFragment creates. A
        // HomeFragment from createDeviceFragment gives false.
        return fragment instanceof AlarmBoxFragment;
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getDeviceChannelMap() {
        // The map comes straight from AlarmBoxHelper, keyed by string with lists of integers, and
        // this method makes no copy.
        return AlarmBoxHelper.getChannelMap();
    }

    @Override
    public int getDeviceCount() {
        return LayoutRes.device_module_device_settings_timezone_item;
    }

    @Override
    public Fragment getDeviceEditFragment() {
        return new DeviceListFragment();
    }

    @Override
    public Class getDeviceEditClass() {
        return LeaveWordActivity.class;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }


}
