/*
 * Gives drawable ids for the device-adding screens from the shared mobilecommon R class under
 * matching local names. Each constant reads the R field of the same name, so a drawable that is
 * missing or renamed there breaks this class at compile time.
 */
package lib.device.add.res;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Drawables {
    public static final int c26_light_loading = R.drawable.c26_light_loading;
    public static final int common_nav_more_selector = R.drawable.common_nav_more_selector;
    public static final int common_title_close = R.drawable.common_title_close;
    /**
     * Adding a model's drawable to this group means adding both the resource and a constant here
     * with the identical name.
     */
    public static final int devicemanager_adddevice_db11_n = R.drawable.devicemanager_adddevice_db11_n;
    public static final int devicemanager_adddevice_ds11_n = R.drawable.devicemanager_adddevice_ds11_n;
    public static final int devicemanager_adddevice_generalipc_wired_n = R.drawable.devicemanager_adddevice_generalipc_wired_n;
    public static final int devicemanager_adddevice_generalipc_wireless_n = R.drawable.devicemanager_adddevice_generalipc_wireless_n;
    /**
     * The power_supply_n_ group holds one constant per suffix (access, alarmcp, alarmstation, vto,
     * wirelessipc, xvr), and each suffix must match its resource name exactly.
     */
    public static final int devicemanager_adddevice_power_supply_n_access = R.drawable.devicemanager_adddevice_power_supply_n_access;
    public static final int devicemanager_adddevice_power_supply_n_alarmcp = R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
    public static final int devicemanager_adddevice_power_supply_n_alarmstation = R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
    public static final int devicemanager_adddevice_power_supply_n_vto = R.drawable.devicemanager_adddevice_power_supply_n_vto;
    public static final int devicemanager_adddevice_power_supply_n_wirelessipc = R.drawable.devicemanager_adddevice_power_supply_n_wirelessipc;
    public static final int devicemanager_adddevice_power_supply_n_xvr = R.drawable.devicemanager_adddevice_power_supply_n_xvr;
    public static final int l26_light_loading = R.drawable.l26_light_loading;
    public static final int title_btn_back = R.drawable.title_btn_back;
}
