package com.mm.android.devicemodule.devicemanager_base.contract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

/**
 * The PIR area screen of a door station: its areas (selected or not) and sensitivity, with the
 * sensitivity slider's events handed on by the presenter.
 */
public interface PirAreaView extends SeekBar.OnSeekBarChangeListener {
    void showPirArea(SparseBooleanArray states, int sensitivity);

    void showProgressDialog();

    void hideProgressDialog();

    void showToast(int res, int time);

    void showToast(int res);

    /** The settings were saved: the screen closes. */
    void onAreaClose();
}
