/*
 * View contract for a time-section editor. The presenter sets a title and an index, shows a
 * section with a device string, and offers options from an Integer-keyed sorted map with a
 * selected index. It can also save, clear or hide the section and show an error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.TreeMap;

public interface TimeSectionView extends IBaseView {
    void showTimeTitle(String title);

    void showTimeIndex(int index);

    void showTimeSection(LightTimeSectionInfo section, String devString);

    void showTimeSectionAt(int position);

    void saveTimeSection();

    void clearTimeSection();

    void showTimeError();

    void showTimeOptions(int selectedIndex, TreeMap<Integer, String> options);

    void hideTimeSection();
}
