package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The custom ringtone list screen, as its presenter drives it (see RingtoneView).
 */
public interface ICustomRingConfigView extends RingtoneView {
}
