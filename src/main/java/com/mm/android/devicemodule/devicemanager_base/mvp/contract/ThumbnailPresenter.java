/*
 * Presenter contract that takes thumbnail bytes to show or to save, clears the thumbnail and
 * reports an int size.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ThumbnailPresenter extends IBasePresenter {
    void clearThumbnail();

    void saveThumbnail(byte[] data);

    int getThumbnailSize();

    void showThumbnail(byte[] data);
}
