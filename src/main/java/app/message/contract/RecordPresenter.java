/*
 * Commands to start loading records or to cancel that load.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RecordPresenter extends IBasePresenter {
    void loadRecords();
    void cancelRecords();
}
