/*
 * Thirteen drawable ids from the R class of the shared com.mm.android.mobilecommon module, each an
 * int constant holding the R.drawable field of the same name, listed in character order of name.
 */
package app.res.module.ids;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Drawables {
    public static final int common_nav_setting_n = R.drawable.common_nav_setting_n;
    /**
     * The base devicemanager_solarenergy_battery_bg name is followed by ten _h variants: h1 to h9
     * and h11.
     */
    public static final int devicemanager_solarenergy_battery_bg = R.drawable.devicemanager_solarenergy_battery_bg;
    public static final int devicemanager_solarenergy_battery_bg_h1 = R.drawable.devicemanager_solarenergy_battery_bg_h1;
    /**
     * h11 sits between h1 and h2 because the order compares characters, not numbers, which also
     * decides where any new _h name goes.
     */
    public static final int devicemanager_solarenergy_battery_bg_h11 = R.drawable.devicemanager_solarenergy_battery_bg_h11;
    public static final int devicemanager_solarenergy_battery_bg_h2 = R.drawable.devicemanager_solarenergy_battery_bg_h2;
    public static final int devicemanager_solarenergy_battery_bg_h3 = R.drawable.devicemanager_solarenergy_battery_bg_h3;
    public static final int devicemanager_solarenergy_battery_bg_h4 = R.drawable.devicemanager_solarenergy_battery_bg_h4;
    public static final int devicemanager_solarenergy_battery_bg_h5 = R.drawable.devicemanager_solarenergy_battery_bg_h5;
    public static final int devicemanager_solarenergy_battery_bg_h6 = R.drawable.devicemanager_solarenergy_battery_bg_h6;
    public static final int devicemanager_solarenergy_battery_bg_h7 = R.drawable.devicemanager_solarenergy_battery_bg_h7;
    public static final int devicemanager_solarenergy_battery_bg_h8 = R.drawable.devicemanager_solarenergy_battery_bg_h8;
    public static final int devicemanager_solarenergy_battery_bg_h9 = R.drawable.devicemanager_solarenergy_battery_bg_h9;
    public static final int title_btn_back = R.drawable.title_btn_back;
}
