/*
 * Marker presenter contract that adds nothing to IBasePresenter.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPresenter extends IBasePresenter {
}
