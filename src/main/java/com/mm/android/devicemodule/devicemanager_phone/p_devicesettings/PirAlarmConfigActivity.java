package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

/**
 * The PIR alarm setting of a cloud device, opened from the device function list with the
 * "device" extra: its PIR areas and sensitivity, as PIRAreaActivity edits them.
 */
public class PirAlarmConfigActivity extends PIRAreaActivity {
}
