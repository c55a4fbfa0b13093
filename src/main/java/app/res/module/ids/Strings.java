/*
 * Gives string ids under their resource names: the capitalised Solar_ status and fault texts, a
 * few shared messages, and lower-case solar_ labels. Each field holds the same int as the R.string
 * entry of that name, so it goes wherever a string resource id is taken, such as
 * Context.getString. Nothing here maps a status value to one of these texts.
 */
package app.res.module.ids;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Strings {
    /**
     * The capitalised Solar_ fields, down to Solar_UnkownError, keep the exact case and spelling
     * of their resource names, since each line compiles only while R.string has a field with that
     * name.
     */
    public static final int Solar_Anti_reverse_MOSFET_short_circuit = R.string.Solar_Anti_reverse_MOSFET_short_circuit;
    public static final int Solar_Battery_Low_temp = R.string.Solar_Battery_Low_temp;
    public static final int Solar_Battery_Low_voltage_warning = R.string.Solar_Battery_Low_voltage_warning;
    public static final int Solar_Battery_Over_temp = R.string.Solar_Battery_Over_temp;
    public static final int Solar_Battery_Overdischarge = R.string.Solar_Battery_Overdischarge;
    public static final int Solar_Battery_Overvoltage = R.string.Solar_Battery_Overvoltage;
    public static final int Solar_Charging_MOSFET_short_circuit = R.string.Solar_Charging_MOSFET_short_circuit;
    public static final int Solar_Controller_Device_over_temp = R.string.Solar_Controller_Device_over_temp;
    public static final int Solar_Controller_Rated_voltage_error = R.string.Solar_Controller_Rated_voltage_error;
    public static final int Solar_Input_voltage_error = R.string.Solar_Input_voltage_error;
    public static final int Solar_Load_Load_MOSFET_short_circuit = R.string.Solar_Load_Load_MOSFET_short_circuit;
    public static final int Solar_Load_Off = R.string.Solar_Load_Off;
    public static final int Solar_Load_On = R.string.Solar_Load_On;
    public static final int Solar_Load_OverLoad = R.string.Solar_Load_OverLoad;
    public static final int Solar_Load_Over_voltage = R.string.Solar_Load_Over_voltage;
    public static final int Solar_Load_Short_circuit = R.string.Solar_Load_Short_circuit;
    public static final int Solar_Normal = R.string.Solar_Normal;
    public static final int Solar_Not_connected = R.string.Solar_Not_connected;
    public static final int Solar_OverVoltage = R.string.Solar_OverVoltage;
    public static final int Solar_Over_power = R.string.Solar_Over_power;
    public static final int Solar_Overcurrent = R.string.Solar_Overcurrent;
    public static final int Solar_Reverse = R.string.Solar_Reverse;
    public static final int Solar_UnkownError = R.string.Solar_UnkownError;
    /**
     * These two have no solar prefix but resolve through the same R as the rest.
     */
    public static final int cloud_device_list_refresh_fail_toast = R.string.cloud_device_list_refresh_fail_toast;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int solar_list_title = R.string.solar_list_title;
    /**
     * Not the same value as Ids.solar_this_month: this is an R.string id and that one an R.id id,
     * so passing this to findViewById or that to getString looks up the wrong kind of resource.
     */
    public static final int solar_this_month = R.string.solar_this_month;
    public static final int solar_this_year = R.string.solar_this_year;
    public static final int solar_today = R.string.solar_today;
}
