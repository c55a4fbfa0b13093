/*
 * Presenter contract that exposes the channel number it works on.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPresenter extends IBasePresenter {
    int getChannelNum();
}
