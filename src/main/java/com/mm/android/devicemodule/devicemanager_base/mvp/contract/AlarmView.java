/*
 * Extends IBaseView with five void calls: three take no arguments, one takes a title string and
 * one an error message string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AlarmView extends IBaseView {
    void showAlarmList();

    void showAlarmTitle(String title);

    void showAlarmError(String message);

    void clearAlarms();

    void refreshAlarms();
}
