package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The presenter of the ringtone naming page: checks the name and uploads the ringtone (see NameCheckPresenter).
 */
public interface ICustomRingRenamePresenter extends NameCheckPresenter {
}
