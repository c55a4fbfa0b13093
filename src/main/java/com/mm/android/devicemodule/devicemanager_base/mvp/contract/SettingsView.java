/*
 * Declares nine calls that show a Bundle, title and message, set checked and enabled flags, report
 * a boolean result with a message, clear, and restore from or save to a Bundle.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SettingsView extends IBaseView {
    void showSettingsBundle(Bundle bundle);

    void setSettingsChecked(boolean checked);

    void setSettingsEnabled(boolean enabled);

    /**
     * Success and its message arrive together, so one call carries both the outcome and its text.
     */
    void showSettingsResult(boolean success, String message);

    void clearSettings();

    void showSettingsTitle(String title);

    void showSettingsMessage(String message);

    /**
     * The parameter names match the Android instance-state Bundles, savedInstanceState and
     * outState.
     */
    void restoreSettings(Bundle savedInstanceState);

    void saveSettings(Bundle outState);
}
