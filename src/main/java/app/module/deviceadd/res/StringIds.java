/*
 * Exposes string resource ids of the shared com.mm.android.mobilecommon module inside this
 * package: twelve names beginning part_detail_ and one push_type_ name, each an int constant
 * holding the id of the R.string field with the same name.
 */
package app.module.deviceadd.res;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StringIds {
    /**
     * The fields are in character order of name, and each right-hand side must name an existing
     * R.string field or the class does not compile, so renaming a resource means changing its line
     * here too.
     */
    public static final int part_detail_alarm = R.string.part_detail_alarm;
    public static final int part_detail_curtain_sensor = R.string.part_detail_curtain_sensor;
    public static final int part_detail_detect_area = R.string.part_detail_detect_area;
    public static final int part_detail_flood_detector = R.string.part_detail_flood_detector;
    public static final int part_detail_magnetomer = R.string.part_detail_magnetomer;
    public static final int part_detail_mobile_sensor = R.string.part_detail_mobile_sensor;
    public static final int part_detail_red = R.string.part_detail_red;
    public static final int part_detail_remotecontrol = R.string.part_detail_remotecontrol;
    public static final int part_detail_smartlock = R.string.part_detail_smartlock;
    public static final int part_detail_smoke_detector = R.string.part_detail_smoke_detector;
    public static final int part_detail_triple_tech_pir_detector = R.string.part_detail_triple_tech_pir_detector;
    public static final int part_detail_wireless_repeater = R.string.part_detail_wireless_repeater;
    public static final int push_type_urgency_button = R.string.push_type_urgency_button;
}
