package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The ringtone naming page (see LoadingView).
 */
public interface ICustomRingRenameView extends LoadingView {
}
