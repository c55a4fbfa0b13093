/*
 * Commands for a door access list: refresh it, or load a given list of door access records.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DoorAccessPresenter extends IBasePresenter {
    void refreshDoorAccess();
    void loadDoorAccess(List<PushDoorAccessInfo> datas);
}
