package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The presenter of the ringtone recording page: the recording is kept, played and uploaded (see ThumbnailPresenter).
 */
public interface ICustomRingRecordPresenter extends ThumbnailPresenter {
}
