/*
 * Offers paired show and hide calls for loading and for an error, an enable flag and an int
 * position setter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PlayView extends IBaseView {

    void showPlayLoading();

    void hidePlayLoading();

    void setPlayEnabled(boolean enabled);

    void showPlayError();

    void hidePlayError();

    void setPlayPosition(int position);
}
